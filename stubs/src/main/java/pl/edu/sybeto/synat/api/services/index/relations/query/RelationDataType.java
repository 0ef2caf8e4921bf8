/* Stand-in for the framework's RelationDataType (pl.edu.sybeto.synat.api.services.index.relations.query): which data
 * of the found documents to fetch. */
package pl.edu.sybeto.synat.api.services.index.relations.query;

/**
 * Which data of the found documents a query fetches.
 */
public enum RelationDataType {
	ALL
}
