/* Stand-in for the processing framework's YElementToSimilarityDocumentConverter
 * (pl.edu.sybeto.yadda.process.common.bwmeta.simcat): turns a categorized YElement into a similarity document. */
package pl.edu.sybeto.yadda.process.common.bwmeta.simcat;

import pl.edu.sybeto.yadda.process.model.EnrichedCategorizedYElement;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;

/**
 * Converts a categorized YElement into a similarity document.
 */
public class YElementToSimilarityDocumentConverter {

	/**
	 * Converts one payload; null when it cannot be converted.
	 */
	public SimilarityDocument convert(EnrichedCategorizedYElement payload) {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
