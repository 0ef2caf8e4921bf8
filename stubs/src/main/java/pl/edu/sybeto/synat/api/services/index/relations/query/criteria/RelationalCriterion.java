/* Stand-in for the framework's criterion built by RelationalCriterionBuilder
 * (pl.edu.sybeto.synat.api.services.index.relations.query.criteria); the project never names this type, the name is
 * a placeholder. */
package pl.edu.sybeto.synat.api.services.index.relations.query.criteria;

/**
 * Selects the documents on one level of one hierarchy.
 */
public class RelationalCriterion {

	private final String hierarchy;

	private final String level;

	public RelationalCriterion(String hierarchy, String level) {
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
