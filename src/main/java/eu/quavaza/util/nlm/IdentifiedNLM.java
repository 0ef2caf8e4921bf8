/*
 * Immutable pairing of an NLM document string with the Identifier assigned to it, exposed through
 * two getters.
 */
package eu.quavaza.util.nlm;

import eu.quavaza.service.idmanager.Identifier;

/**
 * A pair of: NLM and it's identifier
 *
 */
public class IdentifiedNLM {

    protected final Identifier id;
    protected final String content;

    public IdentifiedNLM(Identifier id, String content) {
        this.id = id;
        this.content = content;
    }

	public Identifier getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

}
