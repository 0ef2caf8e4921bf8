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
import com.optimaize.langdetect.profiles.LanguageProfile;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;

/**
 * Identifies the language of a text; answers "**" when no language can be told with enough
 * certainty, or when the text is no language: most of its trigrams are unknown to the best language.
 */
public class LanguageIdentifierBean {

	private static List<LanguageProfile> profiles;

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
		CharSequence cleanText = CommonTextObjectFactories.forDetectingOnLargeText().forText(text);
		List<DetectedLanguage> languages = detector().getProbabilities(cleanText);
		if (languages.isEmpty()
				|| (languages.size() > 1 && languages.get(0).getProbability() - languages.get(1).getProbability() < uncertaintyThreshold)
				|| !mostTrigramsKnown(cleanText, languages.get(0))) {
			return "**";
		}
		return languages.get(0).getLocale().getLanguage();
	}

	private static boolean mostTrigramsKnown(CharSequence text, DetectedLanguage language) {
		for (LanguageProfile profile : profiles) {
			if (profile.getLocale().equals(language.getLocale())) {
				int known = 0;
				int all = 0;
				for (String gram : NgramExtractors.standard().extractGrams(text)) {
					if (gram.length() == 3) {
						all++;
						known += profile.getFrequency(gram) > 0 ? 1 : 0;
					}
				}
				return 2 * known > all;
			}
		}
		return false;
	}

	private static synchronized LanguageDetector detector() throws IOException {
		if (detector == null) {
			profiles = new LanguageProfileReader().readAllBuiltIn();
			detector = LanguageDetectorBuilder.create(NgramExtractors.standard()).withProfiles(profiles).build();
		}
		return detector;
	}
}
