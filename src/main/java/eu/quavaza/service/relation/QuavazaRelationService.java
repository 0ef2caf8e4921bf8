package eu.quavaza.service.relation;

import java.util.List;

import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * The relation index: documents placed at hierarchy locations, with sortable attributes. Handed
 * in by the host.
 */
public interface QuavazaRelationService {

	/**
	 * @return the document, or null when absent
	 */
	RelationIndexDocument getDocumentById(String id);

	/**
	 * Writes go through addDocuments between beginBatch and commitBatch or rollbackBatch.
	 */
	void beginBatch() throws Exception;

	void commitBatch() throws Exception;

	void rollbackBatch() throws Exception;

	/**
	 * Adds or replaces documents within the current batch.
	 */
	void addDocuments(List<RelationIndexDocument> docs) throws Exception;

	/**
	 * Runs the query and returns one page of its results.
	 * 
	 * @param first index of the first result to return
	 * @param max largest number of results to return
	 */
	List<RelationIndexSearchResultItem> search(FetchCustomObjectsQuery query, int first, int max);
}
