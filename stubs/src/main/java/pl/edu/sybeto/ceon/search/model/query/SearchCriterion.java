/* Stand-in for the framework's common supertype of the query criteria (pl.edu.sybeto.ceon.search.model.query); the
 * project never names this type, the name is a placeholder. */
package pl.edu.sybeto.ceon.search.model.query;

/**
 * A criterion of a {@link SearchQuery}.
 */
public abstract class SearchCriterion {
}
