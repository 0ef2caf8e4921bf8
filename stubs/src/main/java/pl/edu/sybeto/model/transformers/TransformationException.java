/* Stand-in for the framework's older TransformationException (pl.edu.sybeto.model.transformers): a metadata read,
 * write or conversion failure; unchecked. */
package pl.edu.sybeto.model.transformers;

/**
 * Signals that metadata could not be read, written or converted.
 */
public class TransformationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TransformationException(String message) {
		super(message);
	}

	public TransformationException(String message, Throwable cause) {
		super(message, cause);
	}
}
