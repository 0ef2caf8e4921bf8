/* Stand-in for the framework's SearchResults (pl.edu.sybeto.ceon.search.model.searching): hit count and facet counts
 * of a search. The nested type names are placeholders (the project never names them). */
package pl.edu.sybeto.ceon.search.model.searching;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The results of a search: the number of hits and the facet counts.
 */
public class SearchResults {

	/**
	 * The counts of all field facets of a search.
	 */
	public static class FacetResult {

		private final Map<String, FieldFacetResult> fieldFacetResults = new HashMap<String, FieldFacetResult>();

		/**
		 * Returns the counts of the named field, or null if it was not a facet.
		 */
		public FieldFacetResult getFieldFacetResult(String field) {
			return fieldFacetResults.get(field);
		}

		public void addFieldFacetResult(String field, FieldFacetResult result) {
			fieldFacetResults.put(field, result);
		}
	}

	/**
	 * The counts of one field facet: value to number of hits.
	 */
	public static class FieldFacetResult {

		private final Map<String, Long> values = new LinkedHashMap<String, Long>();

		public Map<String, Long> getValues() {
			return values;
		}
	}

	private int count;

	private FacetResult facetResult = new FacetResult();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public FacetResult getFacetResult() {
		return facetResult;
	}
}
