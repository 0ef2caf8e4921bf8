/* Stand-in for the host's store of citation relations, served both through the project's
 * BibReferenceBrowseRelationManager (eu.quavaza.enhancement.bibref) and through the framework's older
 * BibReferenceRelationManager (pl.edu.sybeto.yadda.analysis.bibref): keeps the triples, the locked documents and the
 * citing documents whose relations changed, in memory. */
package eu.quavaza.enhancement.bibref;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.yadda.analysis.AnalysisException;
import pl.edu.sybeto.yadda.analysis.bibref.BibReferenceRelationManager;
import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;

/**
 * In-memory relation store. Adding or removing a triple marks its citing document modified; marking it done clears
 * the mark. Locking a locked document fails.
 */
public class InMemoryBibReferenceRelationManager implements BibReferenceBrowseRelationManager, BibReferenceRelationManager {

	private final Set<BibReferenceTriple> triples = new LinkedHashSet<BibReferenceTriple>();

	private final Set<String> locked = new HashSet<String>();

	private final Set<String> modified = new LinkedHashSet<String>();

	@Override
	public synchronized Set<BibReferenceTriple> getReferences(String id) {
		Set<BibReferenceTriple> found = new HashSet<BibReferenceTriple>();
		for (BibReferenceTriple triple : triples) {
			if (id.equals(triple.getDocumentId()) || id.equals(triple.getBibReferenceId())) {
				found.add(triple);
			}
		}
		return found;
	}

	@Override
	public synchronized void setReference(BibReferenceTriple triple) {
		if (triples.add(triple)) {
			modified.add(triple.getDocumentId());
		}
	}

	@Override
	public synchronized void removeReference(BibReferenceTriple triple) {
		if (triples.remove(triple)) {
			modified.add(triple.getDocumentId());
		}
	}

	@Override
	public synchronized Set<BibReferenceTriple> getReferencedIdsAndLock(String id) throws AnalysisException {
		lock(id);
		return outgoing(id);
	}

	@Override
	public synchronized void setIdDoneAndUnlock(String id) {
		modified.remove(id);
		locked.remove(id);
	}

	@Override
	public synchronized Iterator<String> getModifiedSourceIds() {
		return CountingIterator.of(modified);
	}

	@Override
	public synchronized Map<String, Integer> getToReferences(String targetDocId) {
		Map<String, Integer> found = new HashMap<String, Integer>();
		for (BibReferenceTriple triple : triples) {
			if (targetDocId.equals(triple.getBibReferenceId())) {
				found.put(triple.getDocumentId(), triple.getBibReferencePosition());
			}
		}
		return found;
	}

	@Override
	public synchronized Map<Integer, String> getFromReferences(String sourceDocId) {
		Map<Integer, String> found = new HashMap<Integer, String>();
		for (BibReferenceTriple triple : outgoing(sourceDocId)) {
			found.put(triple.getBibReferencePosition(), triple.getBibReferenceId());
		}
		return found;
	}

	@Override
	public synchronized void setReference(String sourceId, int position, String targetId) {
		if (!targetId.equals(getFromReferences(sourceId).get(position))) {
			removeReference(sourceId, position);
			setReference(new BibReferenceTriple(sourceId, position, targetId));
		}
	}

	@Override
	public synchronized void removeReference(String sourceId, int position) {
		for (BibReferenceTriple triple : outgoing(sourceId)) {
			if (triple.getBibReferencePosition() == position) {
				removeReference(triple);
			}
		}
	}

	@Override
	public synchronized Map<Integer, String> getFromReferencesAndLock(String sourceId) throws AnalysisException {
		lock(sourceId);
		return getFromReferences(sourceId);
	}

	@Override
	public synchronized void setSourceDoneAndUnlock(String sourceId) {
		setIdDoneAndUnlock(sourceId);
	}

	private Set<BibReferenceTriple> outgoing(String id) {
		Set<BibReferenceTriple> found = new HashSet<BibReferenceTriple>();
		for (BibReferenceTriple triple : triples) {
			if (id.equals(triple.getDocumentId())) {
				found.add(triple);
			}
		}
		return found;
	}

	private void lock(String id) throws AnalysisException {
		if (!locked.add(id)) {
			throw new AnalysisException("Document " + id + " is locked");
		}
	}
}
