package eu.quavaza.common.rest;

/**
 * Export failure: the item or its metadata part was not found.
 */
public class MetadataExporterException extends Exception {

	private static final long serialVersionUID = -6420766427938011472L;

	/**
	 * Private, so instances come only from the two factories below, which differ only in their
	 * message.
	 */
	private MetadataExporterException(String message) {
		super(message);
	}

	public static MetadataExporterException createItemNotFoundException() {
		return new MetadataExporterException("Item not found");
	}

	public static MetadataExporterException createPartNotFoundException() {
		return new MetadataExporterException("Metadata part not found");
	}
}
