/* Stand-in for the framework's CeonGeneralException (pl.edu.sybeto.ceon.commons): general checked exception of the commons tools. */
package pl.edu.sybeto.ceon.commons;

/**
 * General checked exception of the commons tools.
 */
public class CeonGeneralException extends Exception {

	private static final long serialVersionUID = 1L;
}
