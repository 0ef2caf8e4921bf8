/* Stand-in for the framework's ByAttribute (pl.edu.sybeto.synat.api.services.index.relations.query.order): order by
 * an attribute's sort key. */
package pl.edu.sybeto.synat.api.services.index.relations.query.order;

/**
 * Orders by the sort key of the named attribute.
 */
public class ByAttribute extends RelationOrder {

	private final String attribute;

	public ByAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getAttribute() {
		return attribute;
	}
}
