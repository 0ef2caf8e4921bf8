package eu.quavaza.tex.tools;

import org.w3c.dom.Document;

/**
 * Converts the TeX formulas of an NLM document.
 */
public class DocumentConverter {

	/**
	 * Adds a MathML version next to each TeX formula of the NLM.
	 */
	public void addMmlToNlm(Document nlm) throws Exception {
		throw new UnsupportedOperationException("TODO: real logic");
	}

	/**
	 * Rewrites the TeX of the NLM.
	 */
	public void texToNlm(Document nlm) throws Exception {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
