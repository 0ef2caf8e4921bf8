package eu.quavaza.service.similarity.gensim;

import java.util.List;

import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;
import pl.edu.sybeto.yadda.service2.similarity.module.SimilaritySession;

/**
 * Session of one (language, category) gensim model: documents are buffered, a model is trained
 * from them and committed.
 */
public class GensimSimilaritySession implements SimilaritySession {

	/**
	 * Adds documents to the training set of this session.
	 */
	public void bufferDocuments(List<SimilarityDocument> docs) {
		throw new UnsupportedOperationException("TODO: real logic");
	}

	/**
	 * Trains the model from the buffered documents.
	 */
	public void train() {
		throw new UnsupportedOperationException("TODO: real logic");
	}

	@Override
	public void commit() {
		throw new UnsupportedOperationException("TODO: real logic");
	}

	@Override
	public void rollback() {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
