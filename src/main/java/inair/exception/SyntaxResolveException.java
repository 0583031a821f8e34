/*
 * A checked exception for malformed binding syntax.
 */
package inair.exception;

/**
 * Thrown when an attribute value starts as a binding expression but is not a valid one.
 */
public class SyntaxResolveException extends InAiRException {
	public SyntaxResolveException(String message) {
		super(message);
	}
}
