package eu.quavaza.enhancement.bibref;

import java.util.Iterator;
import java.util.Set;

import pl.edu.sybeto.yadda.analysis.AnalysisException;

/**
 * Store of citation relations (triples). Documents whose relations changed are marked modified;
 * a document is locked while its citations are being written to its NLM. Handed in by the host.
 */
public interface BibReferenceBrowseRelationManager {

	/**
	 * @return triples in which the document is the citing or the cited one
	 */
	Set<BibReferenceTriple> getReferences(String id) throws AnalysisException;

	/**
	 * Triples are equal only when all three fields are, so the same pair of documents at another
	 * position is a different triple.
	 */
	void setReference(BibReferenceTriple triple) throws AnalysisException;

	/**
	 * The triple is matched by all three fields, position included.
	 */
	void removeReference(BibReferenceTriple triple) throws AnalysisException;

	/**
	 * Locks the document and returns its outgoing triples.
	 */
	Set<BibReferenceTriple> getReferencedIdsAndLock(String id) throws AnalysisException;

	/**
	 * Clears the modified mark of the document and unlocks it.
	 */
	void setIdDoneAndUnlock(String id) throws AnalysisException;

	/**
	 * @return ids of citing documents whose relations changed; may be a CountingIterator
	 */
	Iterator<String> getModifiedSourceIds() throws AnalysisException;
}
