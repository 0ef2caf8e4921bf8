/* Stand-in for the framework's RelationalCriterionBuilder
 * (pl.edu.sybeto.synat.api.services.index.relations.query.criteria): fluent builder of a relation-index criterion. */
package pl.edu.sybeto.synat.api.services.index.relations.query.criteria;

/**
 * Builds a {@link RelationalCriterion}.
 */
public class RelationalCriterionBuilder {

	private RelationalCriterion value;

	/**
	 * Selects the documents on the given level of the given hierarchy.
	 */
	public RelationalCriterionBuilder whereDocumentOnLevel(String hierarchy, String level) {
		value = new RelationalCriterion(hierarchy, level);
		return this;
	}

	/**
	 * Returns the criterion built so far.
	 */
	public RelationalCriterion getValue() {
		return value;
	}
}
