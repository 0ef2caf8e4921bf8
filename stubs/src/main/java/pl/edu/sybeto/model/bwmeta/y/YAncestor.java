/* Stand-in for the framework's older ancestor type (pl.edu.sybeto.model.bwmeta.y): an enclosing level (journal,
 * volume, issue, book) of an element. */
package pl.edu.sybeto.model.bwmeta.y;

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
}
