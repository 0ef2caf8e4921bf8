package eu.quavaza.service.storage;

import eu.quavaza.service.QuavazaServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Read access to the Quavaza storage of item records, their metadata parts and content parts.
 * Handed in by the host.
 */
public interface QuavazaStorage {

	/**
	 * Metadata parts that can be requested when fetching a record.
	 */
	enum MetadataPartTypes {
		/**
		 * The part id strings, not the constant names, are what the storage is asked for; changing
		 * a string changes which part is fetched.
		 */
		NLM("src/quavaza/metadata/nlm"),
		ENHANCED_NLM("enhanced/metadata/nlm");

		/**
		 * Storage id of the part, the same kind of id the String[] overload of fetchRecord and
		 * fetchMetadataPart take.
		 */
		private final String partId;

		MetadataPartTypes(String partId) {
			this.partId = partId;
		}

		/**
		 * Turns a type into the id form for the id-based storage calls.
		 */
		public String getPartId() {
			return partId;
		}
	}

	/**
	 * Fetches the record with all its metadata parts and its content info.
	 */
	ItemRecord fetchRecord(String id) throws QuavazaServiceException;

	/**
	 * Fetches the record with only the listed metadata parts.
	 */
	ItemRecord fetchRecord(String id, String[] metadataPartIds) throws QuavazaServiceException;

	/**
	 * Fetches the record with only the listed metadata parts; null fetches all of them.
	 */
	ItemRecord fetchRecord(String id, MetadataPartTypes[] types) throws QuavazaServiceException;

	/**
	 * @return content of the metadata part, or null when absent
	 */
	String fetchMetadataPart(String id, String partId) throws QuavazaServiceException, IOException;

	/**
	 * @return one handle per file of the content part, or null when absent
	 */
	ContentFileHandle[] contentPartAsFile(String id, String partId) throws QuavazaServiceException;

	/**
	 * @return one stream per file of the content part; the caller closes them
	 */
	InputStream[] contentPartAsStream(String id, String partId) throws QuavazaServiceException, IOException;

	/**
	 * @return the bytes of every file of the content part
	 */
	byte[][] fetchContentPart(String id, String partId) throws QuavazaServiceException;

	/**
	 * @return descriptor of the content part, or null when absent
	 */
	ContentPartInfo fetchContentPartInfo(String id, String partId) throws QuavazaServiceException;

	/**
	 * Iterates the records that carry every given tag (null: all records), each with the listed
	 * metadata parts.
	 */
	Iterator<ItemRecord> iterateRecords(String[] tags, String[] metadataPartIds) throws QuavazaServiceException;
}
