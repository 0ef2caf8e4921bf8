/*
 * Writes publication structures into the relation service. For each payload array, the hierarchy
 * of its first element selects one of three helpers (journal, book article, book), which converts
 * the array into relation index documents. All documents from one `store` call go into a single
 * service batch. A shared `Cache` remembers which ids were already handled or exist in the
 * service, to avoid repeated lookups. `initialize` builds the helpers and reads the overwrite
 * flag; `finalize` writes each helper's aggregated documents in its own batch.
 */
package eu.quavaza.processing.node;

import eu.quavaza.service.relation.QuavazaRelationService;
import eu.quavaza.service.relation.QuavazaRelationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.process.node.ICollectionWriterNode;
import pl.edu.sybeto.yadda.process.node.IInitializableFinalizableNode;

/**
 * 
 * Writes incoming element (containing whole structure) into Relation service.
 * 
 * 
 */
public class YElementToRelationServiceWriter implements ICollectionWriterNode<EnrichedPayload<YElement>[]>, IInitializableFinalizableNode{

	private final Logger log = LoggerFactory.getLogger(YElementToRelationServiceWriter.class);
	
	private static final String AUX_PARAM_OVERWRITE = "overwrite";
	/**
	 * When false, the cache asks the service whether an id already exists before treating it as
	 * new.
	 */
	private boolean overwrite = false;
	
	private QuavazaRelationService service;
	
	private Set<String> mscCodes = null;

    /**
     * Shared by all `store` calls and never cleared, so it covers the node's whole lifetime.
     */
    private Cache idCache = new Cache();
    
    private HierarchyToRSHelper journalHierarchy = null;
    private HierarchyToRSHelper mbookArticleHierarchy = null;
    private HierarchyToRSHelper mbookBookHierarchy = null;
    
    public class Cache{
    	/**
    	 * A null value means the id is known but its document was not loaded. The initial capacity
    	 * is 40000 entries.
    	 */
    	private HashMap<String,PublicationDocument> idCacheSet = new HashMap<String,PublicationDocument>(40000);

    	public void add(String id){
    		idCacheSet.put(id,null);
    	}

    	public void add(String id, PublicationDocument value){
    		idCacheSet.put(id, value);
    	}

    	/**
    	 * Returns false for ids seen before, and, without overwrite, for ids the service already
    	 * holds; the latter are recorded so the service is not asked again. A true result does not
    	 * record the id, so callers must call `add` to mark it.
    	 */
    	public boolean processingFirstTime(String id){
    		
    		if (idCacheSet.containsKey(id)){
    			return false;
    		} 
    		
    		if (!overwrite){
    			if (service.getDocumentById(id)!=null){
    				idCacheSet.put(id,null);//not to further check this id
    				return false;    				
    			}
    		}	
    			
    		return true;
    	}
    	
    	/**
    	 * With `fullValue`, the fetched document is stored instead of null, so a later `get` can
    	 * return it without a service call.
    	 */
    	public boolean processingFirstTime(String id, boolean fullValue){
    		
    		if (!fullValue){
    			return processingFirstTime(id);
    		}
    		
    		if (idCacheSet.containsKey(id)){
    			return false;
    		} 
    		
    		if (!overwrite){
    			PublicationDocument pd =  (PublicationDocument) service.getDocumentById(id);
    			if (pd!=null){
    				idCacheSet.put(id,pd);//putting for later use
    				return false;    				
    			}
    		}	
    			
    		return true;
    	}    	

    	/**
    	 * An id recorded with a null value returns null without querying the service. Ids the
    	 * service lacks are not cached, so each `get` for them queries again.
    	 */
    	public PublicationDocument get(String id){
    		
    		if (idCacheSet.containsKey(id)){
    			return idCacheSet.get(id);
    		} 
    			
    		PublicationDocument pd =  (PublicationDocument) service.getDocumentById(id);
    		
    		//putting for later use
    		if (pd!=null){
    			idCacheSet.put(id,pd);
    		}
    		
    		return pd;
    	}    	
    	
    }
    

	public void setService(QuavazaRelationService service) {
		this.service = service;
	}
	
	@Override
	public void initialize(ProcessContext ctx) throws Exception {
		
		// The MSC pool is loaded first because all three helpers are built from it.
		mscCodes = QuavazaRelationUtils.getMSC2010Pool(service);
		
		// The flag changes only when the param is present; otherwise the current value stays.
		if(ctx.containsAuxParam(AUX_PARAM_OVERWRITE))
			this.overwrite = Boolean.valueOf((String)ctx.getAuxParam(AUX_PARAM_OVERWRITE));
		
		journalHierarchy = new JournalHierarchyHelper(service,mscCodes);
		mbookArticleHierarchy = new MBookArticleHierarchyHelper(service,mscCodes);
		mbookBookHierarchy = new MBookBookHierarchyHelper(service,mscCodes);
	}

	@Override
	public void finalize(ProcessContext ctx) throws Exception {
		
		// Helpers are flushed in a fixed order (journal, book article, book), each in its own
		// batch. A failure rolls back only the current batch and rethrows, so batches committed
		// earlier remain.
		HierarchyToRSHelper rshs[] = new HierarchyToRSHelper[]{journalHierarchy, mbookArticleHierarchy, mbookBookHierarchy};
		for(HierarchyToRSHelper rsh:rshs){
			try {
				 service.beginBatch();
				    
				 List<RelationIndexDocument> docs;
				 docs =  rsh.agregateInfo();
				    
				 Validate.notNull(docs,"Collection of docs cannot be null");
				 log.info("Writing to RS agregated info ({})- bach size: {}",rsh.getClass().toString(),docs.size());
				 service.addDocuments(docs);
				    
				 service.commitBatch();
				    
			 } catch (Exception e) {
				 service.rollbackBatch();
				 log.error("Error ocured during adding documents. ROLLBACK", e);
				 throw e;
			 }			
		}
		
	}
	
	@Override
	public void store(Collection<EnrichedPayload<YElement>[]> data, ProcessContext ctx) throws Exception {
        ArrayList<RelationIndexDocument> docs;
        // Capacity assumes about five relation documents per payload array.
        docs = new ArrayList<RelationIndexDocument>(data.size()*5);
        
        try {
        	service.beginBatch();
            
            for(EnrichedPayload<YElement>[] epArray:data){
             
            	// Empty arrays are skipped. Element 0 is treated as the parent whose structures
            	// choose the helper.
            	if (epArray.length > 0){
            		YElement parent = epArray[0].getObject();
 
            		// The first structure matching one of the three hierarchies decides, and
            		// `break` stops the scan. An array with no matching structure contributes no
            		// documents.
            		for(YStructure y:parent.getStructures()){
            			
            			if (y.getHierarchy().equals("bwmeta1.hierarchy-class.hierarchy_Journal")){
            				docs.addAll(journalHierarchy.process(epArray, idCache));
            				break;
            			}
            			
               			if (y.getHierarchy().equals("bwmeta1.hierarchy-class.hierarchy_Mbook_Article")){
            				docs.addAll(mbookArticleHierarchy.process(epArray, idCache));
            				break;
            			}
            			
               			if (y.getHierarchy().equals("bwmeta1.hierarchy-class.hierarchy_Mbook_Book")){
            				docs.addAll(mbookBookHierarchy.process(epArray, idCache));
            				break;
            			}            			
            						
            		}
            	}   
            }
            log.info("Writing to RS - bach size: {}",docs.size());
            // Documents from every array go in one batch. Any exception, including from the
            // helpers, rolls the batch back and is rethrown.
            service.addDocuments(docs);
            service.commitBatch();
           
		} catch (Exception e) {
			service.rollbackBatch();
			log.error("Error occurred during adding documents. ROLLBACK", e);
			throw e;
		}
	}
}
