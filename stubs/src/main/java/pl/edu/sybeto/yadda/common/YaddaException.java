/* Stand-in for the framework's YaddaException (pl.edu.sybeto.yadda.common): the framework's base checked exception. */
package pl.edu.sybeto.yadda.common;

/**
 * Base exception of the framework.
 */
public class YaddaException extends Exception {

	private static final long serialVersionUID = 1L;

	public YaddaException(String message) {
		super(message);
	}
}
