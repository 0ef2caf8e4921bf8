package eu.quavaza.service.similarity.gensim;

import java.util.Map;

import pl.edu.sybeto.yadda.service2.similarity.module.SimilaritySession;

/**
 * The gensim similarity service: one session per (language, category) model. Handed in by the host.
 */
public interface GensimSimilarityModule {

	/**
	 * @return the sessions opened so far, by (language, category)
	 */
	Map<String, SimilaritySession> getSessions();

	/**
	 * @return the {@link GensimSimilaritySession} of the language and category; the same one when asked again
	 */
	SimilaritySession openSession(String language, String category);
}
