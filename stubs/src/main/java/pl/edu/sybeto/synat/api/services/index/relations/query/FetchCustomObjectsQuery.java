/* Stand-in for the framework's FetchCustomObjectsQuery (pl.edu.sybeto.synat.api.services.index.relations.query): a
 * relation-index query as data. */
package pl.edu.sybeto.synat.api.services.index.relations.query;

import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterion;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;

/**
 * A relation-index query: which documents, in what order; the data type asked for (always ALL) is not kept.
 */
public class FetchCustomObjectsQuery {

	private final RelationalCriterion criterion;

	private final RelationOrder[] orders;

	public FetchCustomObjectsQuery(RelationalCriterion criterion, RelationDataType dataType, RelationOrder... orders) {
		this.criterion = criterion;
		this.orders = orders;
	}

	public RelationalCriterion getCriterion() {
		return criterion;
	}

	public RelationOrder[] getOrders() {
		return orders;
	}
}
