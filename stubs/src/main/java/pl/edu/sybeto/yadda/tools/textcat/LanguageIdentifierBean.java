/* Stand-in for the framework's LanguageIdentifierBean (pl.edu.sybeto.yadda.tools.textcat): n-gram language
 * identification of a text. */
package pl.edu.sybeto.yadda.tools.textcat;

import java.io.IOException;

import pl.edu.sybeto.ceon.commons.CeonGeneralException;

/**
 * Identifies the language of a text; answers "**" when no language can be told with enough
 * certainty.
 */
public class LanguageIdentifierBean {

	private double uncertaintyThreshold;

	/**
	 * Sets how much better than the runner-up the best language must score to be reported.
	 */
	public void setUncertaintyThreshold(double uncertaintyThreshold) {
		this.uncertaintyThreshold = uncertaintyThreshold;
	}

	/**
	 * Returns the language label of the text, or "**" when it cannot be determined.
	 */
	public String classify(String text) throws IOException, CeonGeneralException {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
