/*
 * Event arguments naming the property that changed.
 */
package inair.data;

/**
 * Names the property of a {@link NotifyPropertyChanged} source whose value changed.
 */
public class PropertyChangedEventArgs {
	/**
	 * The name matches the binding path, for example "title" for getTitle.
	 */
	public final String propertyName;

	public PropertyChangedEventArgs(String propertyName) {
		this.propertyName = propertyName;
	}
}
