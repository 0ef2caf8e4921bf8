/*
 * Builds merged full-text content by picking, for each content type, the provider whose part has
 * the highest count, then re-labelling that provider's content under the QUAVAZA provider. merge
 * parses each partId into a provider and a type with PROVIDER_PATTERN. selectProviderParts keeps
 * one provider per type. mergeInternal fetches the matching content from storage under the new
 * partIds. Parts whose partId does not fit the pattern are never selected.
 */
package eu.quavaza.processing.merger;

import com.google.common.collect.HashBasedTable;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.QuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullTextMergerImpl implements FullTextMerger {
    
    private final static Logger log = LoggerFactory.getLogger(FullTextMergerImpl.class);
	
	@Override
	public List<StoredContentPart> merge(QuavazaStorage quavazaStorage,
			ItemRecord itemRecord) {
		List<ContentPartInfo> contentParts = itemRecord.getContentInfo();
		List<ProviderPart> providerParts = new ArrayList<ProviderPart>();
		// A null from partToProviderPart marks a partId not shaped like
		// /src/<provider>/content/<type>, so that part is left out of the ranking.
		for(ContentPartInfo contentPartInfo : contentParts) {
			ProviderPart providerPart = partToProviderPart(contentPartInfo);
			if (providerPart!=null) {
				providerParts.add(providerPart);
			}
		}
		List<ProviderPart> mostCommonParts = selectProviderParts(providerParts);
		
		
		// The full contentParts list is passed on, so every part whose partId equals a chosen id
		// is fetched, including several parts sharing one id.
		return mergeInternal(mostCommonParts, contentParts, quavazaStorage);
	}

	/**
	 * For each chosen provider and type, every content part with exactly that partId is copied
	 * under "/src/QUAVAZA/content/<type>", while its content is fetched by the original partId. A
	 * part whose fetch fails is logged and left out, so the result can be shorter than parts.
	 */
	protected List<StoredContentPart> mergeInternal (List<ProviderPart> parts, List<ContentPartInfo> contents, QuavazaStorage quavazaStorage){
			List<StoredContentPart> mergedParts = new ArrayList<>();
			for(ProviderPart part : parts) {
				String choosedPartId = constructPartId(part.provider,part.partType);
				for (ContentPartInfo contentPartInfo : contents){
					String eId = contentPartInfo.geteID();
					String partId = contentPartInfo.getPartId();
					if (partId.equals(choosedPartId)){
						// The copy keeps the eId, size, mime, target file name, timestamp and
						// specific use, and changes only the partId to the QUAVAZA one for the
						// same type.
						ContentPartInfo quavazaPart = new ContentPartInfo(eId, constructPartId("QUAVAZA", part.partType), 
								contentPartInfo.getSize(), contentPartInfo.getMime(), contentPartInfo.getTargetFileName(), 
								contentPartInfo.getTimestamp(), contentPartInfo.getSpecificUse());
						try {
							mergedParts.add(new StoredContentPart(quavazaPart, quavazaStorage.fetchContentPart(eId, partId)));
						} catch (QuavazaServiceException e) {
							log.warn("contentNotFound = {}", e);
						}
					}
				}
			}
		return mergedParts;
	}
	
	protected String constructPartId (String provider, String type){
		return "/src/"+ provider +"/content/"+ type;
	}


	
	protected List<ProviderPart> selectProviderParts(List<ProviderPart> providerParts) {
		
		HashBasedTable<String,String,Integer> table = HashBasedTable.create();

		for(ProviderPart providerPart : providerParts) {
			// Rows are part types and columns providers; a later part with the same type and
			// provider overwrites the earlier count.
			table.put(providerPart.partType, providerPart.provider, providerPart.count);
		}
		List<ProviderPart> parts = new ArrayList<>();
		for(String partType : table.rowKeySet()) {
			Map<String, Integer> inputMap = table.row(partType);
			ValueComparator vc = new ValueComparator(inputMap);
			// The comparator orders providers by descending count, so firstEntry holds the
			// largest. Example: row {a=3, b=5} sorts as b, a and yields ProviderPart(b, type, 5);
			// with equal counts, the winner depends on the order in which putAll inserts the keys.
			TreeMap<String, Integer> sortedMap = new TreeMap<String, Integer>(vc);
			sortedMap.putAll(inputMap);
			Map.Entry<String, Integer> entry = sortedMap.firstEntry();
			parts.add(new ProviderPart(entry.getKey(), partType, entry.getValue()));
			
		}	
		
		return parts;
	}
	
	class ValueComparator implements Comparator<String> {

	    Map<String, Integer> base;
	    public ValueComparator(Map<String, Integer> base) {
	        this.base = base;
	    }

	    // Note: this comparator imposes orderings that are inconsistent with equals.    
	    @Override
	    public int compare(String a, String b) {
	        if (base.get(a) >= base.get(b)) {
	            return -1;
	        } else {
	            return 1;
	        } // returning 0 would merge keys
	    }
	}
	
	/**
	 * Both groups are \w+ (letters, digits, underscore) and matches() needs the whole partId to
	 * fit: "/src/abc/content/pdf" gives provider abc and type pdf, while "/src/a-b/content/pdf"
	 * gives no match.
	 */
	protected static Pattern PROVIDER_PATTERN = Pattern.compile("/src/(\\w+)/content/(\\w+)");
	
	protected ProviderPart partToProviderPart(ContentPartInfo contentPartInfo) {
		Matcher m = PROVIDER_PATTERN.matcher(contentPartInfo.getPartId());
		if (m.matches()){
			return new ProviderPart(m.group(1), m.group(2), contentPartInfo.getNum());
		}else{
			return null;
		}
	}

	class ProviderPart {
		String provider;
		String partType;
		int count;
		
		public ProviderPart(String provider, String partType, int count) {
			super();
			this.provider = provider;
			this.partType = partType;
			this.count = count;
		}
		@Override
		public String toString() {
			return "ProviderPart [provider=" + provider + ", partType="
					+ partType + ", count=" + count + "]";
		}
		
		
	}
}
