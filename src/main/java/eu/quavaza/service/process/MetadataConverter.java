package eu.quavaza.service.process;

/**
 * Converts the content of one metadata part (id = input format) into another (id = output
 * format).
 */
public interface MetadataConverter {

	String getInputFormat();

	String getOutputFormat();

	/**
	 * Any exception can escape, so callers must handle the whole Exception type.
	 */
	String convert(String input) throws Exception;
}
