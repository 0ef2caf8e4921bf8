/*
 * Checked exception for metadata matching failures, carrying a message and optionally its
 * underlying cause.
 */
package eu.quavaza.enhancement.match;

public class MetadataMatcherException extends Exception {
    private static final long serialVersionUID = 1L;

    public MetadataMatcherException(String message, Throwable cause) {
        super(message, cause);
    }

    public MetadataMatcherException(String message) {
        super(message);
    }

}
