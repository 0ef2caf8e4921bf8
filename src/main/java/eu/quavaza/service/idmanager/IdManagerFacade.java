package eu.quavaza.service.idmanager;

import eu.quavaza.service.QuavazaServiceException;

import java.util.Set;

/**
 * Maps sets of external identifiers to stable Quavaza ids and keeps groups of merged duplicates.
 * Handed in by the host.
 */
public interface IdManagerFacade {

	/**
	 * @return the Quavaza id of the document known by any of the identifiers, created if needed
	 */
	Identifier requestId(Set<Identifier> ids) throws QuavazaServiceException;

	/**
	 * Same shape as requestId, for books, journals and mbooks. The sets hold Identifier values
	 * equal by type and value, so repeats collapse.
	 */
	Identifier requestBookId(Set<Identifier> ids) throws QuavazaServiceException;

	Identifier requestJournalId(Set<Identifier> ids) throws QuavazaServiceException;

	Identifier requestMbookId(Set<Identifier> ids) throws QuavazaServiceException;

	/**
	 * Records the identified documents as duplicates of each other.
	 * 
	 * @return id of the merge group
	 */
	Identifier createMergeGroup(Set<Identifier> ids) throws QuavazaServiceException;

	/**
	 * @return identifiers merged into the given record
	 */
	Set<Identifier> getMergedIdentifiers(String id) throws QuavazaServiceException;
}
