package eu.quavaza.service.similarity.gensim;

import java.util.Map;

import pl.edu.sybeto.yadda.service2.similarity.module.SimilaritySession;

/**
 * Holds the gensim similarity sessions, one per (language, category).
 */
public class GensimSimilarityModule {

	/**
	 * @return the open sessions
	 */
	public Map<String, SimilaritySession> getSessions() {
		throw new UnsupportedOperationException("TODO: real logic");
	}

	/**
	 * @return a {@link GensimSimilaritySession} for the language and category
	 */
	public SimilaritySession openSession(String language, String category) {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
