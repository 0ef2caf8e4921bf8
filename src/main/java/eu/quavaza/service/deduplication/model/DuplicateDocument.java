package eu.quavaza.service.deduplication.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A document as seen by deduplication: its id and the metadata a similarity measure compares.
 */
public interface DuplicateDocument extends Serializable {

	String getQuavazaId();

	/**
	 * Everything held here must stay serializable, since the interface extends Serializable.
	 */
	Date getPublicationDate();

	String getOriginalTitle();

	List<String> getAuthorFullNames();
}
