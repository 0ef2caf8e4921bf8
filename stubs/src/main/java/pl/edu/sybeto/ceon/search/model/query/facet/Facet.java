/* Stand-in for the framework's Facet (pl.edu.sybeto.ceon.search.model.query.facet): the field facets a query
 * counts. */
package pl.edu.sybeto.ceon.search.model.query.facet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields whose values a query counts, each with its parameters.
 */
public class Facet {

	private final Map<String, FacetParameters> fieldFacets = new LinkedHashMap<String, FacetParameters>();

	public void addFieldFacet(String field, FacetParameters parameters) {
		fieldFacets.put(field, parameters);
	}

	public Map<String, FacetParameters> getFieldFacets() {
		return fieldFacets;
	}
}
