/* Stand-in for the framework's SearchOperator (pl.edu.sybeto.ceon.search.model.query): how a criterion joins a
 * boolean group. */
package pl.edu.sybeto.ceon.search.model.query;

/**
 * How a criterion joins the others of a boolean group.
 */
public enum SearchOperator {
	OR
}
