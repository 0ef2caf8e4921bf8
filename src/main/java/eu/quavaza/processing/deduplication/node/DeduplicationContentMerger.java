package eu.quavaza.processing.deduplication.node;

import eu.quavaza.common.functools.Filter;
import eu.quavaza.common.functools.FuncTools;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.util.ByteDescribedStorageContent;
import eu.quavaza.processing.node.util.DescribedStorageContent;
import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.QuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * Node that merges fulltext parts from the records to merging into the input record.
 */
public class DeduplicationContentMerger implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	private final Logger log = LoggerFactory.getLogger(DeduplicationContentMerger.class);

	/**
	 * Array with provider ids. Provider on the beginning of list will be this from
	 * which content parts will be copied into merged record. 
	 */
	private List<String> providersPrecedence;
	
	/** Storage service */
	private QuavazaStorage storage;
	
	/** ID manager facade service */
	private IdManagerFacade idManagerFacade;
	
	/**
	 * Fetches every record merged into the input id and copies the fulltext parts of at most one
	 * of them into the input message, which is then returned.
	 */
	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage input, ProcessContext ctx) throws Exception {
		mergeFullTexts(input, getRecordsToMerge(input));
		return input;
	}
	
	/**
	 * Returns list with {@link ItemRecord} objects of duplicates to merge record. Returned list
	 * has an arbitrary order, so should be sorted before merging parts. 
	 * 
	 * @param input
	 *            {@link EnhancerProcessMessage} object from id manager.
	 * @return list with {@link ItemRecord} objects of duplicates to merge record.
	 * @throws Exception
	 */
	protected List<ItemRecord> getRecordsToMerge(EnhancerProcessMessage input) throws Exception {
		// Each identifier costs one storage fetch. An empty set yields an empty list, and then no
		// parts are copied.
		Set<Identifier> identifiers = this.idManagerFacade.getMergedIdentifiers(input.getId());
		List<ItemRecord> recordsToMerge = new ArrayList<ItemRecord>();
		for (Identifier identifier : identifiers) {
			ItemRecord itemToMerge = storage.fetchRecord(identifier.getValue());
			recordsToMerge.add(itemToMerge);
		}
		return recordsToMerge;
	}
	
	/**
	 * Copies fulltext parts from records to merging to merged record. Uses the precedence
	 * declared in this object to decide from which record parts are copied; copying stops
	 * after the first record that gave any parts.
	 * 
	 * @param mergedMsg merged message with outCome records.
	 * @param toMerging list with records to merging.
	 */
	private void mergeFullTexts(EnhancerProcessMessage mergedMsg, List<ItemRecord> toMerging) {
		// Sorting puts records of the most preferred providers first, so the loop below tries them
		// in that order.
		Collections.sort(toMerging, new ItemRecordPrecedenceComparator(providersPrecedence));
		for (ItemRecord toMergingRecord : toMerging) {
			for(ContentPartInfo info: toMergingRecord.getContentInfo()) {
				// Each copied part is stored under the merged record's id but keeps the source
				// part id and mime type.
				String eid = mergedMsg.getId();
				StoredContentPart.StoredContentPartBuilder storedContentPartBuilder = new StoredContentPart.StoredContentPartBuilder(eid, info.getPartId(), info.getMime());

				// The content is read through a message wrapping the duplicate, so it comes from
				// the duplicate's stored files.
				List<DescribedStorageContent<byte[]>> contents = ByteDescribedStorageContent.fetch(storage, new EnhancerProcessMessage(toMergingRecord), info.getPartId());
				for (DescribedStorageContent<byte[]> describedStorageContent : contents) {
					storedContentPartBuilder.addContent(describedStorageContent.getTargetFileName(), describedStorageContent.getContent(), describedStorageContent.getSpecificUses());
				}
				
				StoredContentPart contentPart = storedContentPartBuilder.build();
				// A null build adds nothing and does not count toward stopping the loop.
				if(contentPart!=null) {
					mergedMsg.addContentPart(contentPart);
					log.debug("addedContentPart {} to {} from {}", new Object[]{contentPart.getMeta().getTargetFileName(), mergedMsg.getId(), info.geteID()});
				}
				
			}
			// The check covers every part added to the merged message. Parts added before this
			// node therefore also end the loop after the first record.
			if(!mergedMsg.getAddedContentParts().isEmpty()) {
				break;
			}
		}		
	}

	/**
	 * Sets value for {@link #providersPrecedence} property.
	 * @param providersPrecedence
	 */
	public void setProvidersPrecedence(List<String> providersPrecedence) {
		this.providersPrecedence = providersPrecedence;
	}

	/**
	 * Sets {@link QuavazaStorage} object.
	 * @param storage
	 */
	public void setStorage(QuavazaStorage storage) {
		this.storage = storage;
	}
	
	/**
	 * Sets {@link IdManagerFacade} object.
	 * @param idManagerFacade
	 */
	public void setIdManagerFacade(IdManagerFacade idManagerFacade) {
		this.idManagerFacade = idManagerFacade;
	}
	
/**
 * Comparator for {@link ItemRecord} objects. After sorting, records are ordered by provider.
 * Providers are sorted in specified order - this order is stored in list providers.
 */
class ItemRecordPrecedenceComparator implements Comparator<ItemRecord>{
	private List<String> sortOrder;

	/**
	 * Constructor.
	 * @param sortOrder list with providers ordered by preference. If compared records have
	 * the same provider, they are not sorted in any way.
	 */
	public ItemRecordPrecedenceComparator(List<String> sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	@Override
	public int compare(ItemRecord c1, ItemRecord c2) {
		String provider1 = getProvider(c1);
		String provider2 = getProvider(c2);
		
		int provider1Index = sortOrder.indexOf(provider1);
		int provider2Index = sortOrder.indexOf(provider2);
		// Records of providers missing from the list come after the listed ones, equal to each other.
		if(provider1Index == -1 || provider2Index == -1){
			return Boolean.compare(provider1Index == -1, provider2Index == -1);
		} else{
			return provider1Index - provider2Index;
		}
	}

		/**
		 * Extracts provider id from the given {@link ItemRecord} object.
		 * 
		 * @param itemRecord
		 *            {@link ItemRecord} to retrieve provider.
		 * @return provider id.
		 */
		private String getProvider(ItemRecord itemRecord) {
			// Only tags with the "provider#" prefix are kept. When there are several, the one
			// returned depends on the set's iteration order, and a record with none gives "".
			Set<String> tags = FuncTools.filterSet(itemRecord.getTags(), new Filter<String>() {
				@Override
				public boolean check(String value) {
					return StringUtils.startsWith(value, "provider#");
				}
			});
			if (!tags.isEmpty()) {
				for (String providerTag : tags) {
					// Every "provider#" occurrence is removed, so "provider#abc" gives "abc".
					return StringUtils.replace(providerTag, "provider#", "");
				}
			}
			return "";
		}

}
}
