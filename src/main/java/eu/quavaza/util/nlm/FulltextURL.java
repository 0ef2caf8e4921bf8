/*
 * Holds the link of a full-text URL and the specific-use flags parsed from its comma-separated
 * attribute. Parsing matches the values index, enhance and serve case-insensitively and ignores
 * anything else. Example: "Index,serve,foo" sets INDEX and SERVE, and the string list is ["index",
 * "serve"].
 */
package eu.quavaza.util.nlm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FulltextURL {

	public static String SPECIFIC_USE_ATTRIBUTE = "specific-use";

	public static String HREF_ATTRIBUTE = "href";

	public enum SpecificUse {

		INDEX("index"), ENHANCE("enhance"), SERVE("serve");

		private String text;

		private SpecificUse(String s) {
			text = s;
		}

		public String getText() {
			return text;
		}

		public static SpecificUse fromString(String text) {
			if (text != null) {
				for (SpecificUse use : SpecificUse.values()) {
					// The match is case-insensitive but tokens are not trimmed, so " serve" with a
					// leading space maps to no value.
					if (text.equalsIgnoreCase(use.text)) {
						return use;
					}
				}
			}
			return null;
		}
	}

	private Map<SpecificUse, Boolean> specificUsesMap = new HashMap<FulltextURL.SpecificUse, Boolean>();

	private String href;

	public boolean hasSpecificUse(SpecificUse specificUse) {
		// Only true is ever stored, so an absent key means the use was not listed.
		if (specificUsesMap.containsKey(specificUse)) {
			return specificUsesMap.get(specificUse);
		}
		return false;
	}

	public void parseAndSetSpecificUses(String specificUsesString) {
		for (String specificUse : StringUtils.split(specificUsesString, ",")) {
			SpecificUse use = SpecificUse.fromString(specificUse);
			if (use != null) {
				specificUsesMap.put(use, true);
			}
		}
	}

	public List<String> getSpecificUsesAsStringList() {
		List<String> specificUsesResult = new ArrayList<String>();
		// Iterates the enum rather than the map, so the output order follows the enum declaration,
		// not the attribute order.
		for (SpecificUse specificUse : SpecificUse.values()) {
			if (hasSpecificUse(specificUse)) {
				specificUsesResult.add(specificUse.getText());
			}
		}
		return specificUsesResult;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

}
