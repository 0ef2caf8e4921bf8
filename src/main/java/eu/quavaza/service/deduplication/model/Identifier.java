package eu.quavaza.service.deduplication.model;

import java.io.Serializable;

/**
 * Identifier of a duplicate document: a value in a scheme.
 */
public interface Identifier extends Serializable {

	/**
	 * The scheme comes from IdentifierType here, unlike idmanager.Identifier, whose type is a
	 * plain string.
	 */
	IdentifierType getType();

	String getValue();
}
