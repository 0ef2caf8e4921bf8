package eu.quavaza.common.rest;

/**
 * Export failure, telling whether the item or only its part was not found.
 */
public class MetadataExporterException extends Exception {

	private static final long serialVersionUID = -6420766427938011472L;

	/**
	 * What was not found.
	 */
	public enum Kind {
		ITEM_NOT_FOUND, PART_NOT_FOUND
	}

	private final Kind kind;

	public MetadataExporterException(Kind kind, String message) {
		super(message);
		this.kind = kind;
	}

	public Kind getKind() {
		return kind;
	}

	public static MetadataExporterException createItemNotFoundException() {
		return new MetadataExporterException(Kind.ITEM_NOT_FOUND, "Item not found");
	}

	public static MetadataExporterException createPartNotFoundException() {
		return new MetadataExporterException(Kind.PART_NOT_FOUND, "Metadata part not found");
	}
}
