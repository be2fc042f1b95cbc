/*
 * Checked, so every caller of the loader must handle a stylesheet that failed.
 */
package ch.e2e.transformer;

/**
 * Thrown when a stylesheet cannot be found or compiled.
 */
public class TransformerLoadException extends Exception {

	public TransformerLoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
