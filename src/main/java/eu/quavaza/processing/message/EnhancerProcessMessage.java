/*
 * Carries one item through the enhancement pipeline as a serializable message. It holds the source
 * item record, handles to content parts already fetched from storage, the content and metadata
 * parts produced so far, an optional enhanced NLM and a free map of auxiliary properties. Added
 * content parts are kept one per part id, while added metadata parts are appended without a
 * duplicate check. Fetched handles belong to the message: getFetchedPart discards an entry whose
 * handles are no longer valid, and releaseFetchedParts releases every stored handle.
 */
package eu.quavaza.processing.message;

import eu.quavaza.enhancement.bibref.BibReferenceTriple;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentFileHandle;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EnhancerProcessMessage implements Serializable {

	private static final long serialVersionUID = -3430319468999936236L;

	
	protected ItemRecord sourceRecord;
	protected Map<String, ContentFileHandle[]> fetchedContents = new HashMap<String, ContentFileHandle[]>();
	protected List<StoredContentPart> addedContentParts = new ArrayList<StoredContentPart>();
	protected List<MetadataPart> addedMetadataParts = new ArrayList<>();
	protected String enhancedNLM;
	protected Set<BibReferenceTriple> bibReferences;
	protected Map<String, Serializable> auxProps = new HashMap<>(0);
	
	/**
	 * The record must be non-null, because getId and getMessageNLM read it without a check.
	 */
	public EnhancerProcessMessage(ItemRecord sourceRecord) {
		this.sourceRecord = sourceRecord;
	}

	public String getId() {
		return sourceRecord.getId();
	}
	
	public List<StoredContentPart> getAddedContentParts() {
		return addedContentParts;
	}
	
	/**
	 * Any earlier part with the same part id is removed first, so adding part X twice leaves only
	 * the second one.
	 */
	public void addContentPart(StoredContentPart scp){
		removeAddedContentParts(scp.getMeta().getPartId());
		addedContentParts.add(scp);
	}
	
	public void addContentPart(ContentPartInfo part, byte[] content){
		removeAddedContentParts(part.getPartId());
		addedContentParts.add(new StoredContentPart(part, content));
	}
	public void addContentPart(ContentPartInfo part, byte[][] content){
		removeAddedContentParts(part.getPartId());
		addedContentParts.add(new StoredContentPart(part, content));
	}
	
	public List<MetadataPart> getAddedMetadataParts() {
		return addedMetadataParts;
	}
	
	/**
	 * Returns the first match in insertion order, since addMetadataPart and addMetadataParts keep
	 * duplicates; returns null when none matches.
	 */
	public MetadataPart getAddedMetadataPart(String metadataPartId){
		for(MetadataPart mp : getAddedMetadataParts()){
			if(mp.getPartId().equals(metadataPartId))
				return mp;
		}
		return null;
	}
	
	public void addMetadataPart(MetadataPart md){
		addedMetadataParts.add(md);
	}
	public void addMetadataParts(List<MetadataPart> md){
		addedMetadataParts.addAll(md);
	}
	
	public void putFetchedPart(String partId, ContentFileHandle cf){
		fetchedContents.put(partId, new ContentFileHandle[]{cf});
	}
	
	public void putFetchedPart(String partId, ContentFileHandle[] cf){
		fetchedContents.put(partId, cf);
	}
	
	/**
	 * If any non-null handle of the entry reports invalid, the whole entry is dropped and null is
	 * returned. A caller then sees the same result as for a part never fetched and must fetch it
	 * again; null handles inside the array are skipped.
	 */
	public ContentFileHandle[] getFetchedPart(String partId){
		ContentFileHandle[] res = fetchedContents.get(partId); 
		if(res != null){
			for(ContentFileHandle r : res){
			
				if(r != null && !r.isValid()){
					fetchedContents.remove(partId);
					res = null;
					break;
				}
			}
		}
		return res;
	}
	
	public StoredContentPart getAddedContentPart(String partId){
		for(StoredContentPart scp: addedContentParts){
			if(scp.getMeta().getPartId().equals(partId)){
				return scp;
			}
		}
		return null;
		
	}
	@Deprecated
	public ContentFileHandle getFetchedPartOne(String partId){
		ContentFileHandle[] h = getFetchedPart(partId);
		// Only the first handle is returned; an empty array would throw here.
		return h!=null?h[0]:null;
	}
	
	public void removeAddedContentParts(String partId){
		Iterator<StoredContentPart> i = addedContentParts.iterator();
		while(i.hasNext()){
			if(i.next().getMeta().getPartId().equals(partId))
				i.remove();
		}
	}
	
	/**
	 * Handles are released but the map entries stay, so this belongs after the last use of any
	 * fetched part.
	 */
	public void releaseFetchedParts(){
		for(ContentFileHandle[] cfhs : fetchedContents.values()){
			for (ContentFileHandle cfh : cfhs) {
				if(cfh!=null)
					cfh.release();
			}
			
		}
	}

	public ItemRecord getSourceRecord() {
		return sourceRecord;
	}
	
	public void setEnhancedNLM(String enhancedNLM) {
		this.enhancedNLM = enhancedNLM;
	}

	/**
	 * An enhanced NLM, once set, takes priority over the record's current NLM; setting it back to
	 * null restores the record's value.
	 */
	public String getMessageNLM(){
		if(enhancedNLM!=null)
			return enhancedNLM;
		else
			return sourceRecord.getCurrentNLM();
	}
	
	public boolean isNlmModified(){
		return enhancedNLM!=null;
	}
	
	public Map<String, Serializable> getAuxProps() {
		return auxProps;
	}

	/**
	 * @return the reference triples of the item (cited and citing records), or null when not set
	 */
	public Set<BibReferenceTriple> getBibReferences() {
		return bibReferences;
	}

	public void setBibReferences(Set<BibReferenceTriple> bibReferences) {
		this.bibReferences = bibReferences;
	}
	
}
