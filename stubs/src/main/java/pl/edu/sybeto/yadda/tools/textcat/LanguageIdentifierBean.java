/* Stand-in for the framework's LanguageIdentifierBean (pl.edu.sybeto.yadda.tools.textcat): n-gram language
 * identification of a text; hands on to the language-detector package (com.optimaize.languagedetector). */
package pl.edu.sybeto.yadda.tools.textcat;

import java.io.IOException;
import java.util.List;

import pl.edu.sybeto.ceon.commons.CeonGeneralException;

import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;

/**
 * Identifies the language of a text; answers "**" when no language can be told with enough
 * certainty.
 */
public class LanguageIdentifierBean {

	private static LanguageDetector detector;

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
		List<DetectedLanguage> languages = detector().getProbabilities(
				CommonTextObjectFactories.forDetectingOnLargeText().forText(text));
		if (languages.isEmpty() || languages.size() > 1
				&& languages.get(0).getProbability() - languages.get(1).getProbability() < uncertaintyThreshold) {
			return "**";
		}
		return languages.get(0).getLocale().getLanguage();
	}

	private static synchronized LanguageDetector detector() throws IOException {
		if (detector == null) {
			detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
					.withProfiles(new LanguageProfileReader().readAllBuiltIn()).build();
		}
		return detector;
	}
}
