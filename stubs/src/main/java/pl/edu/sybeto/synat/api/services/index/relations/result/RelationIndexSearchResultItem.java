/* Stand-in for the framework's RelationIndexSearchResultItem
 * (pl.edu.sybeto.synat.api.services.index.relations.result): one hit of a relation-index query. */
package pl.edu.sybeto.synat.api.services.index.relations.result;

/**
 * One hit of a relation-index query: the found document's id.
 */
public class RelationIndexSearchResultItem {

	private final String targetId;

	public RelationIndexSearchResultItem(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}
}
