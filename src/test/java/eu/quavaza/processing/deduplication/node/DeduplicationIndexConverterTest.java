/*
 * Converts an SElement into a deduplication IndexDocument and checks its id, title, year and
 * authors fields. It then deserializes the serializedPublication field with the same XStream and
 * checks the stored quavaza id, first identifier, title, page range and author names.
 */
package eu.quavaza.processing.deduplication.node;

import static org.junit.Assert.assertEquals;

import com.thoughtworks.xstream.XStream;

import eu.quavaza.processing.index.plugin.model.SPageHolder;
import eu.quavaza.processing.index.plugin.model.SPageHolder.SPageType;

import java.util.GregorianCalendar;

import org.junit.Test;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.yadda.search.model.SDate;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SElementContributor;

/**
 * An indexed element becomes a deduplication index document with the serialized document.
 */
public class DeduplicationIndexConverterTest {

	@Test
	public void elementBecomesIndexDocumentWithSerializedPublication() {
		SElement element = new SElement();
		element.setExtId("urn:quavaza:doc:1");
		element.setDefaultName("On rings");
		// GregorianCalendar months start at zero, so 4 is May; only the year 2001 is checked.
		element.setPublishDate(new SDate(new GregorianCalendar(2001, 4, 1).getTime()));
		element.getPersons().add(new SElementContributor("Ann", "Lee", "author"));
		element.getPersons().add(new SElementContributor("Bob", "Ray", "coauthor"));
		// The editor is left out: authors holds only Ann Lee and Bob Ray, each followed by a
		// space, while the stored document lists them as full names.
		element.getPersons().add(new SElementContributor("Eve", "Editor", "editor"));
		// Ids have the form scheme###value; the doi one becomes the first stored identifier with
		// scheme doi and value 10.1/x.
		element.getIds().add("doi###10.1/x");
		element.getIds().add("quavaza-id###urn:quavaza:doc:1");
		// The leading "other" is not a page holder; pages 3 and 9 come from the two SPageHolders.
		element.setOtherData(new Object[] { "other", new SPageHolder(SPageType.FIRST_PAGE, "3"), new SPageHolder(SPageType.LAST_PAGE, "9") });
		XStream xstream = new XStream();
		DeduplicationSObject2IndexDocumentConverter converter = new DeduplicationSObject2IndexDocumentConverter();
		converter.setXstream(xstream);

		IndexDocument doc = converter.convert(element);

		assertEquals("urn:quavaza:doc:1 [On rings] [2001] [Ann Lee Bob Ray ]", doc.getId() + " " + doc.getFieldValues("title") + " "
				+ doc.getFieldValues("year") + " " + doc.getFieldValues("authors"));
		// XStream refuses unlisted types when reading; this wildcard lets fromXML rebuild
		// QuavazaDeduplicateDocument. It is set after convert, so it does not affect how the
		// document was written.
		xstream.allowTypesByWildcard(new String[] { "eu.quavaza.**" });
		QuavazaDeduplicateDocument stored = (QuavazaDeduplicateDocument) xstream.fromXML(doc.getFieldValues("serializedPublication").get(0));
		assertEquals("urn:quavaza:doc:1 doi:10.1/x On rings 3-9 [Ann Lee, Bob Ray]", stored.getQuavazaId() + " "
				+ stored.getIdentifiers().get(0).getType().getScheme() + ":" + stored.getIdentifiers().get(0).getValue() + " "
				+ stored.getOriginalTitle() + " " + stored.getFirstPage() + "-" + stored.getLastPage() + " " + stored.getAuthorFullNames());
	}
}
