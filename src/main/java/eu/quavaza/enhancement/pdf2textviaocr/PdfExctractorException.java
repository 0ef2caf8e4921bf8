package eu.quavaza.enhancement.pdf2textviaocr;

/**
 * Exception thrown by pdf image extractor
 */
public class PdfExctractorException extends Exception{
		
	/**
	 * 
	 * @param cause the cause of exception
	 */
	public PdfExctractorException(Throwable cause) {
		// Wraps a lower-level failure without adding a message.
		super(cause);
	}
	
	/**
	 * 
	 * @param msg Message
	 * @param cause original exception which invoked this exception.
	 */
	public PdfExctractorException(String msg, Throwable cause) {
		// Keeps both a readable message and the underlying cause.
		super(msg,cause);
	}
	
	/**
	 * 
	 * @param msg Message
	 */
	public PdfExctractorException(String msg) {		
		super(msg);
	}
}
