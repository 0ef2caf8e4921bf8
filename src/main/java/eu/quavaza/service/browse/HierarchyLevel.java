/*
 * Pairs each constant with a hierarchy name and a level name inside it.
 */
package eu.quavaza.service.browse;

/**
 * A level of a hierarchy in the relation index.
 */
public enum HierarchyLevel {

	JOURNAL("Journal", "journal"),
	MBA_MBOOK("MBookArticle", "mbook"),
	/**
	 * Shares its hierarchy with MBA_MBOOK and its level name with MB_BOOK; only the pair is
	 * unique.
	 */
	MBA_BOOK("MBookArticle", "book"),
	MB_MBOOK("MBookBook", "mbook"),
	MB_BOOK("MBookBook", "book");

	private final String hierarchy;
	private final String level;

	HierarchyLevel(String hierarchy, String level) {
		this.hierarchy = hierarchy;
		this.level = level;
	}

	public String getHierarchy() {
		return hierarchy;
	}

	public String getLevel() {
		return level;
	}
}
