/* Stand-in for the framework's RelationOrder (pl.edu.sybeto.synat.api.services.index.relations.query.order): base of
 * the sort orders of relation-index queries. */
package pl.edu.sybeto.synat.api.services.index.relations.query.order;

/**
 * A sort order of a relation-index query.
 */
public abstract class RelationOrder {
}
