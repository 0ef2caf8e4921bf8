/* Stand-in for the framework's SearchOperator (pl.edu.sybeto.yadda.service.search.query): how criteria combine. */
package pl.edu.sybeto.yadda.service.search.query;

/**
 * How a criterion combines with its siblings.
 */
public enum SearchOperator {
	AND, OR
}
