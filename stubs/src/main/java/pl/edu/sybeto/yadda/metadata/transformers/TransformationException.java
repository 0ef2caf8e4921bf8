/* Stand-in for the framework's TransformationException (pl.edu.sybeto.yadda.metadata.transformers): a metadata
 * read/write failure; unchecked. */
package pl.edu.sybeto.yadda.metadata.transformers;

/**
 * Signals that metadata could not be read or written.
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
