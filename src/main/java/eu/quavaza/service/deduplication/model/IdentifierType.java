package eu.quavaza.service.deduplication.model;

import java.io.Serializable;

/**
 * Scheme of an {@link Identifier}, e.g. "doi" or "quavaza-id".
 */
public interface IdentifierType extends Serializable {

	/**
	 * Compare types by this string, since the interface declares no equality of its own.
	 */
	String getScheme();
}
