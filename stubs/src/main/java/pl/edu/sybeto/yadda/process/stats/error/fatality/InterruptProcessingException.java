/* Stand-in for the processing framework's InterruptProcessingException (pl.edu.sybeto.yadda.process.stats.error.fatality):
 * a fatal error that stops processing of the item. */
package pl.edu.sybeto.yadda.process.stats.error.fatality;

/**
 * Signals a fatal processing error.
 */
public class InterruptProcessingException extends Exception {

	private static final long serialVersionUID = 1L;

	public InterruptProcessingException(String message) {
		super(message);
	}
}
