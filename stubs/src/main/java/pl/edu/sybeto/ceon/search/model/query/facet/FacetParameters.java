/* Stand-in for the framework's FacetParameters (pl.edu.sybeto.ceon.search.model.query.facet): parameters of one field
 * facet. */
package pl.edu.sybeto.ceon.search.model.query.facet;

/**
 * Parameters of one field facet.
 */
public class FacetParameters {

	private int limit;

	/**
	 * Caps the number of values counted; returns this.
	 */
	public FacetParameters setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public int getLimit() {
		return limit;
	}
}
