/* Stand-in for the framework's YRelation (pl.edu.sybeto.yadda.bwmeta.model): a typed relation of an element (e.g. a
 * cited reference) carrying attributes. */
package pl.edu.sybeto.yadda.bwmeta.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A typed relation with keyed attributes, kept in the order added.
 */
public class YRelation {

	private final String type;

	private final List<YAttribute> attributes = new ArrayList<YAttribute>();

	public YRelation(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public List<YAttribute> getAttributes() {
		return attributes;
	}

	public void addAttribute(YAttribute attribute) {
		attributes.add(attribute);
	}

	/**
	 * Returns the first attribute with the key, or null.
	 */
	public YAttribute getOneAttribute(String key) {
		for (YAttribute attribute : attributes) {
			if (key.equals(attribute.getKey())) {
				return attribute;
			}
		}
		return null;
	}
}
