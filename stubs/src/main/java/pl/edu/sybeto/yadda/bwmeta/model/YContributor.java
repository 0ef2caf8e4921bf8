/* Stand-in for the framework's YContributor (pl.edu.sybeto.yadda.bwmeta.model): a person or body with a role. */
package pl.edu.sybeto.yadda.bwmeta.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A contributor with a role ("author", "editor", ...) and typed names.
 */
public class YContributor {

	private final String role;

	private final List<YName> names = new ArrayList<YName>();

	public YContributor(String role) {
		this.role = role;
	}

	public String getRole() {
		return role;
	}

	public List<YName> getNames() {
		return names;
	}

	public void addName(YName name) {
		names.add(name);
	}

	/**
	 * Returns the first "canonical" name, else the first name, else null.
	 */
	public YName getOneName() {
		YName canonical = getOneName(YConstants.NM_CANONICAL);
		return canonical != null || names.isEmpty() ? canonical : names.get(0);
	}

	/**
	 * Returns the first name of the type, or null.
	 */
	public YName getOneName(String type) {
		return YName.first(names, type);
	}
}
