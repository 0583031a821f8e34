/*
 * A checked exception for framework failures.
 */
package inair.exception;

/**
 * A failure inside the framework that the caller is expected to handle.
 */
public class InAiRException extends Exception {
	public InAiRException(String message) {
		super(message);
	}
}
