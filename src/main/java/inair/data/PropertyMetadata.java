/*
 * Holds a property's default value, an optional change callback, and a flag saying whether the
 * property type is a DependencyObject.
 */
package inair.data;

/**
 * Default value and change callback of a {@link DependencyProperty}.
 */
public class PropertyMetadata {
	/**
	 * This value is returned for the property until one is set.
	 */
	final Object defaultValue;
	/**
	 * A null callback means changes are not reported.
	 */
	final PropertyChangedCallback cb;
	/**
	 * Whether the property type is a {@link DependencyObject}; set when the property is registered.
	 */
	boolean isDependencyObject;

	/**
	 * @param defaultValue The value of the property until one is set, can be {@code null}
	 * @param cb           Called after each change of the property, can be {@code null}
	 */
	public PropertyMetadata(Object defaultValue, PropertyChangedCallback cb) {
		this.defaultValue = defaultValue;
		this.cb = cb;
	}
}
