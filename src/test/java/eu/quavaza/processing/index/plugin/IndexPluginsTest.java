/*
 * Runs PageConverterPlugin and FulltextFlagPlugin on a YElement payload with a single SElement
 * target. The page plugin reads the page range from the current level of the element's structure
 * and appends first-page and last-page holders to the target's other data. The flag plugin reads
 * the element's content parts from storage and sets the remote-content and has-content flags.
 */
package eu.quavaza.processing.index.plugin;

import static org.junit.Assert.assertEquals;

import eu.quavaza.processing.index.plugin.model.SPageHolder;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import java.util.Date;

import org.junit.Test;

import pl.edu.sybeto.yadda.bwmeta.model.YCurrent;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Index plugins add pages and full-text flags of an element to its index record.
 */
public class IndexPluginsTest {

	@Test
	public void pluginsAddPagesAndFullTextFlags() {
		YElement element = new YElement();
		element.setId("urn:quavaza:doc:1");
		YStructure structure = new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
		// The page range "12-20" splits into first page 12 and last page 20.
		structure.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Article", "12-20"));
		element.addStructure(structure);
		EnrichedPayload<YElement> payload = new EnrichedPayload<YElement>("urn:quavaza:doc:1", element, false);
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		// A layered PDF with specific uses index and serve, plus a full-text part with no specific
		// use; both contents are empty byte arrays.
		storage.saveContentPart(new ContentPartInfo("urn:quavaza:doc:1", "enhanced/quavaza/content/accessible/layered-pdf", 1,
				"application/pdf", new String[] { "l.pdf" }, new Date(), new String[][] { { "index", "serve" } }), new byte[][] { {} });
		storage.saveContentPart(new ContentPartInfo("urn:quavaza:doc:1", "extracted/content/quavaza-fulltext", 1, "text/xml",
				new String[] { "f.xml" }, new Date(), new String[][] { {} }), new byte[][] { {} });
		SElement target = new SElement();
		target.setOtherData(new Object[] { "other" });
		FulltextFlagPlugin flags = new FulltextFlagPlugin();
		flags.setQuavazaStorage(storage);

		new PageConverterPlugin().process(payload, target);
		flags.process(payload, target);

		Object[] data = target.getOtherData();
		// "other" stays at index 0, and the page holders are appended at 1 and 2.
		assertEquals(3, data.length);
		assertEquals("FIRST_PAGE 12 LAST_PAGE 20", ((SPageHolder) data[1]).getType() + " " + ((SPageHolder) data[1]).getValue() + " "
				+ ((SPageHolder) data[2]).getType() + " " + ((SPageHolder) data[2]).getValue());
		// Both flags are true for these two stored parts.
		assertEquals("true true", target.isRemoteContent() + " " + target.hasContent());

		// An open page range.
		structure.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Article", "12-"));
		// With other data cleared, the holders sit at 0 and 1, and the open range "12-" gives an
		// empty last page.
		target.setOtherData(null);
		new PageConverterPlugin().process(payload, target);
		assertEquals("12|", ((SPageHolder) target.getOtherData()[0]).getValue() + "|" + ((SPageHolder) target.getOtherData()[1]).getValue());
	}
}
