/* Stand-in for the framework's FetchCustomObjectsQuery (pl.edu.sybeto.synat.api.services.index.relations.query): a
 * relation-index query as data. */
package pl.edu.sybeto.synat.api.services.index.relations.query;

import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterion;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;

/**
 * A relation-index query: which documents, which data, in what order.
 */
public class FetchCustomObjectsQuery {

	private final RelationalCriterion criterion;

	private final RelationDataType dataType;

	private final RelationOrder[] orders;

	public FetchCustomObjectsQuery(RelationalCriterion criterion, RelationDataType dataType, RelationOrder... orders) {
		this.criterion = criterion;
		this.dataType = dataType;
		this.orders = orders;
	}

	public RelationalCriterion getCriterion() {
		return criterion;
	}

	public RelationDataType getDataType() {
		return dataType;
	}

	public RelationOrder[] getOrders() {
		return orders;
	}
}
