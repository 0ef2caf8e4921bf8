package eu.quavaza.service.relation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterionBuilder;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * Helpers over {@link QuavazaRelationService}.
 */
public final class QuavazaRelationUtils {

	private static final Logger log = LoggerFactory.getLogger(QuavazaRelationUtils.class);

	/**
	 * Number of results fetched per search call.
	 */
	private static final int PAGE_SIZE = 1000;

	/**
	 * Static helpers only; never instantiated.
	 */
	private QuavazaRelationUtils() {
	}

	/**
	 * @return ids of all MSC 2010 classification documents in the relation index (level msc of
	 *         MSCArticle); they are the codes ("35B20", "35Bxx", "35-XX") that MSCArticle locations point to
	 */
	public static Set<String> getMSC2010Pool(QuavazaRelationService service) {
		// No order is given, so paging relies on the index returning results in the same order on
		// each call.
		FetchCustomObjectsQuery query = new FetchCustomObjectsQuery(
				new RelationalCriterionBuilder().whereDocumentOnLevel("MSCArticle", "msc").getValue(),
				RelationDataType.ALL, new RelationOrder[0]);
		// A set, so repeated target ids are counted once.
		Set<String> codes = new HashSet<String>();
		for (RelationIndexSearchResultItem item : performSearchAll(service, query)) {
			codes.add(item.getTargetId());
		}
		log.debug("Loaded {} MSC 2010 codes", codes.size());
		return codes;
	}

	/**
	 * Runs the query page by page and returns every result.
	 */
	public static List<RelationIndexSearchResultItem> performSearchAll(QuavazaRelationService service,
			FetchCustomObjectsQuery query) {
		List<RelationIndexSearchResultItem> all = new ArrayList<RelationIndexSearchResultItem>();
		List<RelationIndexSearchResultItem> page;
		do {
			// The offset is the number of results already gathered, so pages follow on: 0, 1000,
			// 2000.
			page = service.search(query, all.size(), PAGE_SIZE);
			all.addAll(page);
		} while (page.size() == PAGE_SIZE);
		return all;
	}
}
