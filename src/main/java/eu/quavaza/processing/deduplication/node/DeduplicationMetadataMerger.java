package eu.quavaza.processing.deduplication.node;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.common.functools.Filter;
import eu.quavaza.common.functools.FuncTools;
import eu.quavaza.common.functools.MapFunction;
import eu.quavaza.processing.merger.MetaDataItemRecordMerger;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.message.deduplication.DeduplicationMergeMessage;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.xpath.XPathAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * Node that merges metadata parts from the input record and all records to merging. 
 */
public class DeduplicationMetadataMerger implements IProcessingNode<DeduplicationMergeMessage, EnhancerProcessMessage[]> {

	private final Logger log = LoggerFactory.getLogger(DeduplicationMetadataMerger.class);

	/** Used to merge metadata */
	private MetaDataItemRecordMerger metaDataItemRecordMerger;
	/**
	 * Array with provider ids. Provider on the beginning of list will be this from 
	 * which metadata parts will be copied into merged record. 
	 */
	private List<String> providersPrecedence;
	
	/**
	 * Identifier of metadata part to merging. Only parts with this id will be merged and
	 * added to merged metadata.
	 */
	private String partIdToMerging;
	
	/**
	 * Emits the duplicates first and the merged record last. The merged record is emitted only
	 * when this call newly added its "deduplicated" tag. When the input is not mergable, the
	 * output holds at most the merged record.
	 */
	@Override
	public EnhancerProcessMessage[] process(DeduplicationMergeMessage input, ProcessContext ctx) throws Exception {
		List<EnhancerProcessMessage> results = new ArrayList<EnhancerProcessMessage>();
		EnhancerProcessMessage mergedMsg = new EnhancerProcessMessage(input.getMerged());
		// add returns false when the tag was already present, and that decides below whether the
		// merged message is emitted at all.
		boolean addedTag = mergedMsg.getSourceRecord().getTags().add("deduplicated");
		if (input.isMergable()) {
			setMergedMsgTags(mergedMsg, input.getRecordsToMerge());
			mergeMetadataParts(input, mergedMsg);
			
			List<EnhancerProcessMessage> toMergingRecords = FuncTools.mapList(input.getRecordsToMerge(),
					new MapFunction<ItemRecord, EnhancerProcessMessage>() {
						@Override
						public EnhancerProcessMessage apply(ItemRecord value) {
							EnhancerProcessMessage res = new EnhancerProcessMessage(value);
							// Duplicates lose the "deduplicated" tag and all content info. The
							// empty list is immutable, so later code must replace it rather than
							// add to it.
							res.getSourceRecord().getTags().remove("deduplicated");
							res.getSourceRecord().setContentInfo(Collections.emptyList());
							return res;
						}
					});
			results.addAll(toMergingRecords);
		}
		if(addedTag) {
			results.add(mergedMsg);
		}
		
		return results.toArray(new EnhancerProcessMessage[0]);
	}

	/**
	 * Merges metadata parts from duplicates to metadata of merged record. 
	 * 
	 * @param input
	 *            {@link DeduplicationMergeMessage} object with merged record and duplicates.
	 * @param mergedMsg
	 *            merged message with outcome records.
	 * @throws QuavazaServiceException
	 */
	protected void mergeMetadataParts(DeduplicationMergeMessage input, EnhancerProcessMessage mergedMsg) throws QuavazaServiceException {
		// Only the duplicates' parts go to the merger; the merged record contributes just its id.
		List<MetadataPart> partsToMerge = getMetadataPartsToMerge(input.getRecordsToMerge());
		// The merger receives parts in provider preference order, most preferred first.
		Collections.sort(partsToMerge, new ProviderPrecedenceComparator(providersPrecedence));
		List<MetadataPart> mergedParts = metaDataItemRecordMerger.merge(partsToMerge, input.getMerged().getId());
		mergedMsg.getAddedMetadataParts().addAll(mergedParts);
	}
	
	/**
	 * Copies some tags from duplicates to merged record.
	 * 
	 * @param result
	 *            merged record message.
	 * @param recordsToMerge
	 *            list with duplicates.
	 */
	protected void setMergedMsgTags(EnhancerProcessMessage result, List<ItemRecord> recordsToMerge) {
		// Tags go into the merged record's own tag collection, so the collection and provider tags
		// of all duplicates accumulate there.
		result.getSourceRecord().getTags().add("merged");
		for (ItemRecord itemRecord : recordsToMerge) {
			Set<String> tags = FuncTools.filterSet(itemRecord.getTags(), new Filter<String>() {
				@Override
				public boolean check(String value) {
					boolean collection = StringUtils.startsWith(value, "collection#");
					boolean provider = StringUtils.startsWith(value, "provider#");
					return collection || provider;
				}
			});
			result.getSourceRecord().getTags().addAll(tags);
		}
	}
	
	/**
	 * Returns list with metadata parts to merging. Each duplicate is represented
	 * by single element, even if several metadata parts of duplicate will merge
	 * 
	 * @param items
	 *            list with {@link ItemRecord} objects to merging.
	 * @return list with metadata parts to merging.
	 * @throws QuavazaServiceException
	 */
	protected List<MetadataPart> getMetadataPartsToMerge(List<ItemRecord> items) throws QuavazaServiceException {
		List<MetadataPart> partsToMerge = new ArrayList<MetadataPart>(items.size());
		for (ItemRecord record : items) {
			// Holds one entry per duplicate: its part with the configured id, or whatever
			// getMetadataPart returns for a record that lacks it.
			partsToMerge.add(record.getMetadataPart(partIdToMerging));
		}
		return partsToMerge;
	}
	
	/**
	 * Sets value for {@link #metaDataItemRecordMerger} property;
	 * @param metaDataItemRecordMerger
	 */
	public void setMetaDataItemRecordMerger(MetaDataItemRecordMerger metaDataItemRecordMerger) {
		this.metaDataItemRecordMerger = metaDataItemRecordMerger;
	}

	/**
	 * Sets value for {@link #providersPrecedence} property.
	 * @param providersPrecedence
	 */
	public void setProvidersPrecedence(List<String> providersPrecedence) {
		this.providersPrecedence = providersPrecedence;
	}
	
	/**
	 * Sets value for {@link #partIdToMerging} property.
	 * @param partIdToMerging
	 */
	public void setPartIdToMerging(String partIdToMerging){
		this.partIdToMerging = partIdToMerging;
	}
	
	/**
	 * Comparator for {@link MetadataPart} objects. After sorting, metadata parts are ordered by provider.
	 * Providers are sorted in specified order - this order is stored in list providers.
	 */
	class ProviderPrecedenceComparator implements Comparator<MetadataPart> {

		private final Logger log = LoggerFactory.getLogger(ProviderPrecedenceComparator.class);
		private static final String PROVIDER_XPATH = "//custom-meta/meta-name[text() = 'provider']/../meta-value";

		private List<String> sortOrder;

		/**
		 * Constructor.
		 * @param sortOrder list with providers ordered by preference. If compared metadata objects has
		 * the same provider, they are not sorted in any way.
		 **/
		public ProviderPrecedenceComparator(List<String> sortOrder) {
			this.sortOrder = sortOrder;
		}

		@Override
		public int compare(MetadataPart c1, MetadataPart c2) {
			String provider1 = getProvider(c1);
			String provider2 = getProvider(c2);
			
			int provider1Index = sortOrder.indexOf(provider1);
			int provider2Index = sortOrder.indexOf(provider2);
			// Parts of providers missing from the list, or unreadable (""), come after the listed
			// ones, equal to each other.
			if(provider1Index == -1 || provider2Index == -1){
				return Boolean.compare(provider1Index == -1, provider2Index == -1);
			} else{
				return provider1Index - provider2Index;
			}
		}

		/**
		 * Extracts provider id from the given {@link MetadataPart} object.
		 * 
		 * @param part
		 *            {@link MetadataPart} to retrieve provider.
		 * @return provider id.
		 */
		protected String getProvider(MetadataPart part) {
			try {
				// The part's XML is parsed on every call, so sorting n parts parses each part
				// several times.
				Document doc = XmlUtils.xmlToDocument(part.getContent());
				NodeList providerTags = XPathAPI.selectNodeList(doc, PROVIDER_XPATH);
				if (providerTags != null) {
					// Only the first matching meta-value counts.
					if (providerTags.getLength() > 0) {
						Node item = providerTags.item(0);
						return item.getTextContent();
					}
				}
			} catch (Exception e) {
				log.warn("getProvider error: {}", e);
			}
			return "";
		}
	}
	
	
}
