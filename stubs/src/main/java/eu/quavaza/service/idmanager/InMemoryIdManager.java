/*
 * Stand-in for the host's id manager service (IdManagerFacade): gives out quavaza ids for the
 * identifiers it is handed and remembers them, so the same identifiers get the same id again.
 */
package eu.quavaza.service.idmanager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * In-memory id manager. Ids have the form <code>urn:quavaza:doc:&lt;n&gt;</code>.
 */
public class InMemoryIdManager implements IdManagerFacade {

	private static final String QUAVAZA_ID = "quavaza-id";

	private static final String ID_PREFIX = "urn:quavaza:doc:";

	private final Map<Identifier, Identifier> assigned = new HashMap<Identifier, Identifier>();

	private final Map<String, Set<Identifier>> mergeGroups = new HashMap<String, Set<Identifier>>();

	private int lastId = 0;

	@Override
	public Identifier requestId(Set<Identifier> ids) {
		return assign(ids);
	}

	@Override
	public Identifier requestBookId(Set<Identifier> ids) {
		return assign(ids);
	}

	@Override
	public Identifier requestJournalId(Set<Identifier> ids) {
		return assign(ids);
	}

	@Override
	public Identifier requestMbookId(Set<Identifier> ids) {
		return assign(ids);
	}

	/**
	 * Gives the group of merged documents an id of its own and remembers its members.
	 */
	@Override
	public synchronized Identifier createMergeGroup(Set<Identifier> ids) {
		Identifier group = newId();
		mergeGroups.put(group.getValue(), new HashSet<Identifier>(ids));
		return group;
	}

	@Override
	public synchronized Set<Identifier> getMergedIdentifiers(String id) {
		Set<Identifier> members = mergeGroups.get(id);
		return members == null ? new HashSet<Identifier>() : new HashSet<Identifier>(members);
	}

	/**
	 * Returns the id already given to one of the identifiers, or a new one, and remembers it for all of them.
	 */
	private synchronized Identifier assign(Set<Identifier> ids) {
		Identifier id = null;
		for (Identifier external : ids) {
			if (id == null) {
				id = assigned.get(external);
			}
		}
		if (id == null) {
			id = newId();
		}
		for (Identifier external : ids) {
			assigned.put(external, id);
		}
		return id;
	}

	private Identifier newId() {
		return new Identifier(QUAVAZA_ID, ID_PREFIX + (++lastId));
	}
}
