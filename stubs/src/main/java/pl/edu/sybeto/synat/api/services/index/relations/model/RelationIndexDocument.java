/* Stand-in for the framework's RelationIndexDocument (pl.edu.sybeto.synat.api.services.index.relations.model): base of
 * the documents of the relation (browse) index. */
package pl.edu.sybeto.synat.api.services.index.relations.model;

/**
 * A document of the relation index, known by its id.
 */
public abstract class RelationIndexDocument {

	private final String id;

	protected RelationIndexDocument(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
