package inair.converter;

/**
 * Converts the value a binding reads from its source into the value set on the target property.
 */
public interface IValueConverter {
	/**
	 * @param value      The value read from the source, can be {@code null}
	 * @param targetType The type of the target property
	 * @return The value to set on the target property
	 */
	Object convert(Object value, Class<?> targetType);
}
