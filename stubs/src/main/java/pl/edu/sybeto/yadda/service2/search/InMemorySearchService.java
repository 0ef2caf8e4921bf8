/* Stand-in for the host's search index behind ISearchService (pl.edu.sybeto.yadda.service2.search): keeps documents
 * (id and field values) per index in memory and answers field queries on them. */
package pl.edu.sybeto.yadda.service2.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.service.search.query.SearchCriterion;
import pl.edu.sybeto.yadda.service.search.query.SearchOperator;
import pl.edu.sybeto.yadda.service.search.query.criteria.BooleanCriterion;
import pl.edu.sybeto.yadda.service.search.query.criteria.FieldCriterion;
import pl.edu.sybeto.yadda.service.search.searching.FieldRequest;
import pl.edu.sybeto.yadda.service.search.searching.ResultField;
import pl.edu.sybeto.yadda.service.search.searching.SearchResult;
import pl.edu.sybeto.yadda.service.search.searching.SearchResults;

/**
 * In-memory search index. A field criterion holds when the document has that value in the field (case ignored). In a
 * group, criteria with operator AND must all hold and, if there are OR criteria, one of them must; an empty group
 * holds for nothing. Each hit carries the requested fields the document has.
 */
public class InMemorySearchService implements ISearchService {

	private final Map<String, List<SearchResult>> indexes = new HashMap<String, List<SearchResult>>();

	/**
	 * Adds a document, given as its id and all its fields, to the named index.
	 */
	public synchronized void add(String indexName, SearchResult document) {
		indexes.computeIfAbsent(indexName, k -> new ArrayList<SearchResult>()).add(document);
	}

	@Override
	public synchronized SearchIndexResponse search(SearchIndexRequest request) {
		BooleanCriterion query = new BooleanCriterion();
		for (SearchCriterion criterion : request.getQuery().getCriteria()) {
			query.addCriterion(criterion);
		}
		SearchResults results = new SearchResults();
		for (SearchResult document : indexes.getOrDefault(request.getIndexName(), new ArrayList<SearchResult>())) {
			if (holds(query, document)) {
				List<ResultField> fields = new ArrayList<ResultField>();
				for (FieldRequest wanted : request.getResultsFormat().getFields()) {
					for (ResultField field : document.getFields()) {
						if (field.getName().equals(wanted.getFieldName())) {
							fields.add(field);
						}
					}
				}
				results.getResults().add(new SearchResult(document.getDocId(), fields.toArray(new ResultField[0])));
			}
		}
		return new SearchIndexResponse(results);
	}

	private static boolean holds(SearchCriterion criterion, SearchResult document) {
		if (criterion instanceof FieldCriterion) {
			FieldCriterion wanted = (FieldCriterion) criterion;
			for (ResultField field : document.getFields()) {
				for (String value : field.getName().equals(wanted.getField()) ? field.getValues() : new String[0]) {
					if (value.equalsIgnoreCase(wanted.getValue())) {
						return true;
					}
				}
			}
			return false;
		}
		BooleanCriterion group = (BooleanCriterion) criterion;
		boolean optional = false;
		boolean optionalHolds = false;
		for (SearchCriterion child : group.getCriteria()) {
			SearchOperator operator = child instanceof FieldCriterion && ((FieldCriterion) child).getOperator() != null
					? ((FieldCriterion) child).getOperator() : group.getOperator();
			boolean childHolds = holds(child, document);
			if (operator == SearchOperator.OR) {
				optional = true;
				optionalHolds |= childHolds;
			} else if (!childHolds) {
				return false;
			}
		}
		return !group.getCriteria().isEmpty() && (!optional || optionalHolds);
	}
}
