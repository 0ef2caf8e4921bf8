package eu.quavaza.common.rest;

/**
 * Exports a metadata part of a document.
 */
public interface MetadataExporter {

	/**
	 * @return the exported metadata of the document
	 */
	String export(String id) throws MetadataExporterException;
}
