/* Stand-in for the framework's HierarchyLocation (pl.edu.sybeto.synat.api.services.index.relations.model): a place in
 * a browse hierarchy. */
package pl.edu.sybeto.synat.api.services.index.relations.model;

/**
 * A place of a document in a hierarchy: the level and, below the top, the parent document id.
 */
public class HierarchyLocation {

	private final String hierarchy;

	private final String level;

	private final String parentId;

	public HierarchyLocation(String hierarchy, String level) {
		this(hierarchy, level, null);
	}

	public HierarchyLocation(String hierarchy, String level, String parentId) {
		this.hierarchy = hierarchy;
		this.level = level;
		this.parentId = parentId;
	}

	public String getHierarchy() {
		return hierarchy;
	}

	public String getLevel() {
		return level;
	}

	public String getParentId() {
		return parentId;
	}
}
