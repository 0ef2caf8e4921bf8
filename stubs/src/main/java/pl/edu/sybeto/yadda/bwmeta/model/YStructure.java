/* Stand-in for the framework's YStructure (pl.edu.sybeto.yadda.bwmeta.model): the place of an element in one
 * hierarchy. */
package pl.edu.sybeto.yadda.bwmeta.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The place of an element in a hierarchy: current level and ancestors.
 */
public class YStructure {

	private final String hierarchy;

	private YCurrent current;

	private final List<YAncestor> ancestors = new ArrayList<YAncestor>();

	public YStructure(String hierarchy) {
		this.hierarchy = hierarchy;
	}

	public String getHierarchy() {
		return hierarchy;
	}

	public YCurrent getCurrent() {
		return current;
	}

	public void setCurrent(YCurrent current) {
		this.current = current;
	}

	public List<YAncestor> getAncestors() {
		return ancestors;
	}

	public void addAncestor(YAncestor ancestor) {
		ancestors.add(ancestor);
	}

	/**
	 * Returns the first ancestor at the level, or null.
	 */
	public YAncestor getAncestor(String level) {
		for (YAncestor ancestor : ancestors) {
			if (level.equals(ancestor.getLevel())) {
				return ancestor;
			}
		}
		return null;
	}
}
