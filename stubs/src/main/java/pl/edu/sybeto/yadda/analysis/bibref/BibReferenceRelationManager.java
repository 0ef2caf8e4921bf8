/* Stand-in for the framework's BibReferenceRelationManager (pl.edu.sybeto.yadda.analysis.bibref): service interface of
 * the store of citation links (source document, reference position) -> target document, handed in by the host. */
package pl.edu.sybeto.yadda.analysis.bibref;

import java.util.Map;

import pl.edu.sybeto.yadda.analysis.AnalysisException;

/**
 * Stores citation links "(source document, 1-based reference position) to target document",
 * readable in both directions, with a per-source lock.
 */
public interface BibReferenceRelationManager {

	/**
	 * Returns a mutable map source id to position of the references pointing at the target.
	 */
	Map<String, Integer> getToReferences(String targetDocId) throws AnalysisException;

	/**
	 * Returns a mutable map position to target id of the references of the source.
	 */
	Map<Integer, String> getFromReferences(String sourceDocId) throws AnalysisException;

	/**
	 * Stores the link, replacing any target stored for that source and position.
	 */
	void setReference(String sourceId, int position, String targetId) throws AnalysisException;

	/**
	 * Removes the link of that source and position.
	 */
	void removeReference(String sourceId, int position) throws AnalysisException;

	/**
	 * Locks the source and returns its references as position to target id.
	 */
	Map<Integer, String> getFromReferencesAndLock(String sourceId) throws AnalysisException;

	/**
	 * Marks the source as processed and releases its lock.
	 */
	void setSourceDoneAndUnlock(String sourceId) throws AnalysisException;
}
