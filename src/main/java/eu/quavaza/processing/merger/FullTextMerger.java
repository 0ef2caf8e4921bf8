package eu.quavaza.processing.merger;

import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.QuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;

import java.util.List;

/**
 * Builds the merged full-text parts of one item record, fetching content through the storage
 * passed in.
 */
public interface FullTextMerger {

	/**
	 * Merges full text content for record. Returns list of merged content parts.
	 * @param quavazaStorage - quavazaStorage used for fetching content parts 
	 * @param itemRecord
	 * @return merged content parts
	 */
	List<StoredContentPart> merge(QuavazaStorage quavazaStorage, ItemRecord itemRecord);
}
