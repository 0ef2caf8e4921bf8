package eu.quavaza.service.similarity.gensim;

import java.util.List;

import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;
import pl.edu.sybeto.yadda.service2.similarity.module.SimilaritySession;

/**
 * Session of one (language, category) gensim model: documents are buffered, a model is trained
 * from them and committed.
 */
public interface GensimSimilaritySession extends SimilaritySession {

	/**
	 * Adds documents to the training set of this session.
	 */
	void bufferDocuments(List<SimilarityDocument> docs);

	/**
	 * Trains the model from the buffered documents.
	 */
	void train();
}
