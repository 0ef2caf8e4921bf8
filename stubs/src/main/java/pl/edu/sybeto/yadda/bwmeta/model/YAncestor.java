/* Stand-in for the framework's YAncestor (pl.edu.sybeto.yadda.bwmeta.model): an enclosing level (journal, volume,
 * issue) of an element within a hierarchy. */
package pl.edu.sybeto.yadda.bwmeta.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An ancestor of an element at a given level, with its names.
 */
public class YAncestor {

	private final String level;

	private final List<YName> names = new ArrayList<YName>();

	public YAncestor(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public List<YName> getNames() {
		return names;
	}

	public void addName(YName name) {
		names.add(name);
	}

	/**
	 * Returns the first name of the type, or null.
	 */
	public YName getOneName(String type) {
		return YName.first(names, type);
	}
}
