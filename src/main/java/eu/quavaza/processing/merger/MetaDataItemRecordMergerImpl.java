package eu.quavaza.processing.merger;

import eu.quavaza.service.storage.MetadataPart;

import java.util.ArrayList;
import java.util.List;

public class MetaDataItemRecordMergerImpl implements MetaDataItemRecordMerger {

	/**
	 * Keeps only the content of the first part, stored under the NLM metadata part id.
	 * @param parts metadata parts to merge
	 * @return a list with a single NLM part, or an empty list if no parts were given
	 */
	@Override
	public List<MetadataPart> merge(List<MetadataPart> parts, String newEid) {
		List<MetadataPart> newParts = new ArrayList<MetadataPart>();
		// An empty input yields an empty list rather than an error.
		if (parts.size() != 0) {
		 	String newPartId = "src/quavaza/metadata/nlm";
	    	// Only the first part survives, and its id is replaced by the NLM id, so later parts
	    	// are dropped whatever their ids or content.
	    	MetadataPart newPart = new MetadataPart(parts.get(0).geteID(), newPartId, parts.get(0).getContent());
			newParts.add(newPart);
		}
		return newParts;
	}
}
