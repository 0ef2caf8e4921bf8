package eu.quavaza.service.similarity.gensim;

import pl.edu.sybeto.yadda.process.model.EnrichedCategorizedYElement;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;

/**
 * Converts a categorized YElement into a document for similarity training.
 */
public class QuavazaYElementToSimilarityDocumentConverter {

	/**
	 * @return the similarity document, or null when the element cannot be converted
	 */
	public SimilarityDocument convert(EnrichedCategorizedYElement element) {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
