/*
 * Holds one scheme-and-value identifier of a deduplication document. The converter builds these
 * from ids split at "###", and QuavazaDeduplicateDocument reads the scheme from getType to pick or
 * drop those ending in "quavaza-id".
 */
package eu.quavaza.processing.deduplication.node;

import eu.quavaza.service.deduplication.model.Identifier;
import eu.quavaza.service.deduplication.model.IdentifierType;

public class QuavazaDuplicateIdentifier implements Identifier {
	
	String value;
	IdentifierType identifierType;
	
	/**
	 * The scheme is wrapped in an QuavazaIdentfierType. getType and getIdentifierType both return
	 * that same object, which setIdentifierType replaces.
	 */
	public QuavazaDuplicateIdentifier(String scheme, String value) {
		this.value = value;
		identifierType = new QuavazaIdentfierType(scheme);
	}
	
	public IdentifierType getIdentifierType() {
		return identifierType;
	}

	/**
	 * Replacing the type changes what getType reports, so it can move this identifier into or out
	 * of the "quavaza-id" group.
	 */
	public void setIdentifierType(IdentifierType identifierType) {
		this.identifierType = identifierType;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public IdentifierType getType() {
		return identifierType;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "QuavazaDuplicateIdentifier [value=" + value
				+ ", identifierType=" + identifierType + "]";
	}

}
