/* Stand-in for the processing framework's EnrichedCategorizedYElement (pl.edu.sybeto.yadda.process.model): a YElement
 * payload with the language and subject category of the element. */
package pl.edu.sybeto.yadda.process.model;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;

/**
 * A YElement payload enriched with a language and a category.
 */
public class EnrichedCategorizedYElement extends EnrichedPayload<YElement> {

	private final String language;

	private final String category;

	public EnrichedCategorizedYElement(String id, YElement object, boolean deleted, String language, String category) {
		super(id, object, deleted);
		this.language = language;
		this.category = category;
	}

	public String getLanguage() {
		return language;
	}

	public String getCategory() {
		return category;
	}
}
