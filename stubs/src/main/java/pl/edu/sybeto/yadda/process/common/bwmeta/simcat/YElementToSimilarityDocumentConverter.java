/* Stand-in for the processing framework's YElementToSimilarityDocumentConverter
 * (pl.edu.sybeto.yadda.process.common.bwmeta.simcat): turns a categorized YElement into a similarity document. */
package pl.edu.sybeto.yadda.process.common.bwmeta.simcat;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.yadda.bwmeta.model.YDescription;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YName;
import pl.edu.sybeto.yadda.process.model.EnrichedCategorizedYElement;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;

/**
 * Converts a categorized YElement into a similarity document: the payload's id, language and category, and as text
 * the element's names and descriptions (titles, abstracts) in plain text.
 */
public class YElementToSimilarityDocumentConverter {

	/**
	 * Converts one payload; null when it has no element or the element no text.
	 */
	public SimilarityDocument convert(EnrichedCategorizedYElement payload) {
		YElement element = payload.getObject();
		if (element == null) {
			return null;
		}
		List<String> texts = new ArrayList<String>();
		for (YName name : element.getNames()) {
			texts.add(name.getText());
		}
		for (YDescription description : element.getDescriptions()) {
			texts.add(description.getRichText().toPlainText());
		}
		String text = StringUtils.join(texts, ' ').trim();
		if (text.isEmpty()) {
			return null;
		}
		return new SimilarityDocument(payload.getId(), payload.getLanguage(), payload.getCategory(), text);
	}
}
