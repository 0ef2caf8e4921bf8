/*
 * Unchecked exception carrying a message and, optionally, a cause; callers need not declare it.
 */
package eu.quavaza.enhancement.tools;

public class NonJavaToolsProcessorException extends RuntimeException {

	private static final long serialVersionUID = -6825235002133688025L;

	public NonJavaToolsProcessorException(String message) {
		super(message);
	}

	public NonJavaToolsProcessorException(String message, Throwable cause) {
		super(message, cause);
	}

}
