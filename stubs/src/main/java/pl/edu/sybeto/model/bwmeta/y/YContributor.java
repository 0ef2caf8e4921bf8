/* Stand-in for the framework's older YContributor (pl.edu.sybeto.model.bwmeta.y): a person or body with a role. */
package pl.edu.sybeto.model.bwmeta.y;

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
}
