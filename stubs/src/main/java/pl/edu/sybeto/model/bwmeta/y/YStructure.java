/* Stand-in for the framework's older YStructure (pl.edu.sybeto.model.bwmeta.y): the place of an element in one
 * hierarchy. */
package pl.edu.sybeto.model.bwmeta.y;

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
}
