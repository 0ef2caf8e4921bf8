/*
 * Holds a fixed type and value pair compared by content, so equal identifiers collapse in the hash
 * sets the id manager takes.
 */
package eu.quavaza.service.idmanager;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Typed identifier value, e.g. ("isbn", "...") or ("quavaza-id", "urn:quavaza:doc:1").
 */
public class Identifier implements Serializable {

	private static final long serialVersionUID = -5816227357160410585L;

	private final String type;
	private final String value;

	public Identifier(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Identifier)) {
			return false;
		}
		Identifier other = (Identifier) obj;
		// Null fields are allowed: EqualsBuilder counts two nulls as equal.
		return new EqualsBuilder().append(type, other.type).append(value, other.value).isEquals();
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, as hash sets need.
		return new HashCodeBuilder().append(type).append(value).toHashCode();
	}
}
