package eu.quavaza.service.storage;

import eu.quavaza.service.QuavazaServiceException;

/**
 * Writes collected by {@link QuavazaStorageWriter#batch()}; nothing is stored before
 * {@link #commit()}.
 */
public interface StorageBatch {

	/**
	 * Multi-file content part; like every write here it is held until commit().
	 */
	void saveContentPart(ContentPartInfo info, byte[][] contents) throws QuavazaServiceException;

	/**
	 * Saves a single-file content part.
	 */
	void saveContentPart(String id, String partId, byte[] content, String mime) throws QuavazaServiceException;

	void saveMetaPart(String id, String partId, String content) throws QuavazaServiceException;

	void saveRecord(ItemRecord record) throws QuavazaServiceException;

	/**
	 * Saves the record and drops the listed content parts.
	 */
	void saveRecord(ItemRecord record, String[] partsToDrop) throws QuavazaServiceException;

	/**
	 * Stores everything collected since batch(); before this call none of it is in the storage.
	 */
	void commit() throws QuavazaServiceException;
}
