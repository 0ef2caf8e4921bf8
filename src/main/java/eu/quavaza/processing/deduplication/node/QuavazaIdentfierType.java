/*
 * Identifier type that only carries a scheme name, returned by getScheme and shown by toString.
 * equals and hashCode are not overridden, so two instances with the same scheme compare as
 * different objects.
 */
package eu.quavaza.processing.deduplication.node;

import eu.quavaza.service.deduplication.model.IdentifierType;

/**
 * Identifier type given by its scheme name.
 */
public class QuavazaIdentfierType implements IdentifierType {

	private static final long serialVersionUID = -1310545950306452740L;

	/**
	 * Any string, null included, is stored as given.
	 */
	private final String scheme;

	public QuavazaIdentfierType(String scheme) {
		this.scheme = scheme;
	}

	@Override
	public String getScheme() {
		return scheme;
	}

	@Override
	public String toString() {
		return "QuavazaIdentfierType [scheme=" + scheme + "]";
	}
}
