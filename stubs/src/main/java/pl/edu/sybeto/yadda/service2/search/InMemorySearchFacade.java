/* Stand-in for the host's search index behind ISearchFacade (pl.edu.sybeto.yadda.service2.search): keeps index
 * documents per index in memory, counts the hits of a query and the values of its facet fields. */
package pl.edu.sybeto.yadda.service2.search;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.ceon.search.model.query.facet.FacetParameters;
import pl.edu.sybeto.ceon.search.model.searching.ResultsFormat;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;

/**
 * In-memory search index. A field criterion holds when the document has exactly that value in the field; a boolean
 * group (all its operators are OR) holds when one of its criteria does; all criteria of the query must hold. A field
 * facet counts the hits per value of the field, most frequent first, at most limit values (when the limit is set).
 */
public class InMemorySearchFacade implements ISearchFacade {

	private final Map<String, List<IndexDocument>> indexes = new HashMap<String, List<IndexDocument>>();

	/**
	 * Adds a document to the named index.
	 */
	public synchronized void add(String indexName, IndexDocument document) {
		indexes.computeIfAbsent(indexName, k -> new ArrayList<IndexDocument>()).add(document);
	}

	@Override
	public synchronized SearchResults search(String indexName, SearchQuery query, ResultsFormat format) {
		List<IndexDocument> hits = new ArrayList<IndexDocument>();
		for (IndexDocument document : indexes.getOrDefault(indexName, hits)) {
			if (holdsAll(query.getCriteria(), document)) {
				hits.add(document);
			}
		}
		SearchResults results = new SearchResults();
		results.setCount(hits.size());
		if (query.getFacet() != null) {
			for (Map.Entry<String, FacetParameters> facet : query.getFacet().getFieldFacets().entrySet()) {
				results.getFacetResult().addFieldFacetResult(facet.getKey(),
						count(hits, facet.getKey(), facet.getValue().getLimit()));
			}
		}
		return results;
	}

	private static boolean holdsAll(List<SearchCriterion> criteria, IndexDocument document) {
		for (SearchCriterion criterion : criteria) {
			if (!holds(criterion, document)) {
				return false;
			}
		}
		return true;
	}

	private static boolean holds(SearchCriterion criterion, IndexDocument document) {
		if (criterion instanceof FieldCriterion) {
			FieldCriterion wanted = (FieldCriterion) criterion;
			return document.getFieldValues(wanted.getField()).contains(wanted.getValue());
		}
		for (SearchCriterion child : ((BooleanCriterion) criterion).getCriteria()) {
			if (holds(child, document)) {
				return true;
			}
		}
		return false;
	}

	private static SearchResults.FieldFacetResult count(List<IndexDocument> hits, String field, int limit) {
		Map<String, Long> counts = new HashMap<String, Long>();
		for (IndexDocument hit : hits) {
			for (String value : new LinkedHashSet<String>(hit.getFieldValues(field))) {
				counts.merge(value, 1L, Long::sum);
			}
		}
		List<String> values = new ArrayList<String>(counts.keySet());
		values.sort(Comparator.comparing((String value) -> -counts.get(value)).thenComparing(Comparator.naturalOrder()));
		SearchResults.FieldFacetResult result = new SearchResults.FieldFacetResult();
		for (String value : limit > 0 && values.size() > limit ? values.subList(0, limit) : values) {
			result.getValues().put(value, counts.get(value));
		}
		return result;
	}
}
