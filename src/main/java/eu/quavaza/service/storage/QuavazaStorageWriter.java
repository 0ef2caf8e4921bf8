package eu.quavaza.service.storage;

import eu.quavaza.service.QuavazaServiceException;

/**
 * Write access to the Quavaza storage. Handed in by the host.
 */
public interface QuavazaStorageWriter {

	/**
	 * Starts a batch of writes that takes effect on commit.
	 */
	StorageBatch batch() throws QuavazaServiceException;

	/**
	 * Saves a content part; the storage keeps the record's content info up to date.
	 */
	void saveContentPart(ContentPartInfo info, byte[][] contents) throws QuavazaServiceException;

	/**
	 * Saves the record with its tags and metadata parts.
	 */
	void saveRecord(ItemRecord record) throws QuavazaServiceException;
}
