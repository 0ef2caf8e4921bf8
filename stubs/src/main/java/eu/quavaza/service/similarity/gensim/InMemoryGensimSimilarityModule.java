/*
 * Stand-in for the gensim similarity service behind GensimSimilarityModule (eu.quavaza.service.similarity.gensim):
 * keeps each (language, category) session's documents in memory and records what each session was trained on and
 * that it was committed.
 */
package eu.quavaza.service.similarity.gensim;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;
import pl.edu.sybeto.yadda.service2.similarity.module.SimilaritySession;

/**
 * In-memory similarity module: one session per (language, category), handed out again when asked again.
 */
public class InMemoryGensimSimilarityModule implements GensimSimilarityModule {

	private final Map<String, SimilaritySession> sessions = new LinkedHashMap<String, SimilaritySession>();

	@Override
	public synchronized Map<String, SimilaritySession> getSessions() {
		return sessions;
	}

	@Override
	public synchronized SimilaritySession openSession(String language, String category) {
		String key = language + "/" + category;
		if (!sessions.containsKey(key)) {
			sessions.put(key, new Session());
		}
		return sessions.get(key);
	}

	/**
	 * A session: the buffered documents, the documents of the last training, and whether it was committed.
	 * A rollback drops the documents buffered since the last commit.
	 */
	public static class Session implements GensimSimilaritySession {

		private final List<SimilarityDocument> documents = new ArrayList<SimilarityDocument>();

		private int committedDocuments;

		private List<SimilarityDocument> trainedOn;

		private boolean committed;

		@Override
		public void bufferDocuments(List<SimilarityDocument> docs) {
			documents.addAll(docs);
		}

		@Override
		public void train() {
			trainedOn = new ArrayList<SimilarityDocument>(documents);
			committed = false;
		}

		@Override
		public void commit() {
			committedDocuments = documents.size();
			committed = trainedOn != null;
		}

		@Override
		public void rollback() {
			documents.subList(committedDocuments, documents.size()).clear();
		}

		/**
		 * Returns the documents the last training used; null before training.
		 */
		public List<SimilarityDocument> getTrainedOn() {
			return trainedOn;
		}

		public boolean isCommitted() {
			return committed;
		}
	}
}
