/* Stand-in for the processing framework's EnrichedPayload (pl.edu.sybeto.yadda.process.model): a source record as id,
 * object and deleted flag. */
package pl.edu.sybeto.yadda.process.model;

/**
 * A source record: id, object (may be null for deleted records) and deleted flag.
 */
public class EnrichedPayload<T> {

	private final String id;

	private final T object;

	private final boolean deleted;

	public EnrichedPayload(String id, T object, boolean deleted) {
		this.id = id;
		this.object = object;
		this.deleted = deleted;
	}

	public String getId() {
		return id;
	}

	public T getObject() {
		return object;
	}

	public boolean isDeleted() {
		return deleted;
	}
}
