/* Stand-in for the framework's SimilaritySession (pl.edu.sybeto.yadda.service2.similarity.module): a transaction on
 * the similarity model of one language and category. */
package pl.edu.sybeto.yadda.service2.similarity.module;

/**
 * A session on one similarity model; changes take effect on commit.
 */
public interface SimilaritySession {

	/**
	 * Makes the session's changes permanent.
	 */
	void commit() throws Exception;

	/**
	 * Drops the session's changes.
	 */
	void rollback() throws Exception;
}
