/* Stand-in for the framework's SearchCriterion (pl.edu.sybeto.yadda.service.search.query): base of the search-query
 * criteria. */
package pl.edu.sybeto.yadda.service.search.query;

/**
 * A criterion of a {@link SearchQuery}.
 */
public abstract class SearchCriterion {
}
