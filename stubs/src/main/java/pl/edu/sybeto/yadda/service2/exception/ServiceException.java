/* Stand-in for the framework's ServiceException (pl.edu.sybeto.yadda.service2.exception): checked exception of the service layer. */
package pl.edu.sybeto.yadda.service2.exception;

/**
 * Checked exception of the service layer.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;
}
