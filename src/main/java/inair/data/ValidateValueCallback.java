package inair.data;

/**
 * Returning false makes setValue throw IllegalArgumentException before anything is stored.
 */
public interface ValidateValueCallback {
	/**
	 * Validates a prospective value for a dependency property.
	 *
	 * @param value The value to validate.
	 * @return Returns true if the value is valid; otherwise, false.
	 */
	boolean onValidateValue(Object value);
}
