/*
 * Carries the property that changed, with its old and new value.
 */
package inair.data;

/**
 * The property whose value changed, with its old and new value.
 */
public class DependencyPropertyChangedEventArgs {
	public final DependencyProperty property;
	public final Object oldValue;
	public final Object newValue;

	public DependencyPropertyChangedEventArgs(DependencyProperty property, Object oldValue, Object newValue) {
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
}
