/*
 * Checks three things: NlmMerger folding extra.xml into base.xml in place, and ZbMathMerger
 * folding zbmath.xml into base.xml. The ZbMathMerger case is also run on a copy with a leading
 * comment and an open page range. The third is FullTextMergerImpl's choice among the content parts
 * of record M. The save helper stores one part per part id with each file name as its bytes, so
 * the last content of a chosen part shows which file won.
 */
package eu.quavaza.processing.merger;

import static eu.quavaza.processing.merger.MergerTestSupport.document;
import static eu.quavaza.processing.merger.MergerTestSupport.values;
import static org.junit.Assert.assertEquals;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.merger.zbmath.ZbMathMerger;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * NLM merging (NlmMerger, ZbMathMerger) and the choice of full texts (FullTextMergerImpl).
 */
public class NlmMergingTest {

	@Test
	public void nlmMergerFoldsTheSecondProvidersNlmIn() throws Exception {
		Document base = document("base.xml");
		// process changes base in place and takes fields from the second document.
		new NlmMerger().process(base, document("extra.xml"));

		assertEquals("fr", values(base, "/article/@*"));
		// Article ids are in document order: base's own ids first, then B's.
		assertEquals("urn:quavaza:doc:A|10.1/a|urn:quavaza:doc:B|1234.5678", values(base, "//article-id"));
		assertEquals("1234.5678", values(base, "//ext-link"));
		assertEquals("Sur les anneaux|5|9|http://h/b.pdf", values(base, "//trans-title | //fpage | //lpage | //self-uri/@*"));
		assertEquals("Rings of finite length.|Ringe.|16A05|anneaux",
				values(base, "//abstract | //trans-abstract | //kwd-group[@kwd-group-type] | //kwd-group[@xml:lang='fr']"));
		// One provenance meta-value per provider.
		assertEquals("quavaza|zbl", values(base, "//meta-value"));
		assertEquals("r1", values(base, "/article/back/ref-list/ref/@id"));
	}

	@Test
	public void zbMathMergerFoldsZbMathMetadataIntoAnArticle() throws Exception {
		Document nlm = document("base.xml");
		new ZbMathMerger().process(nlm, document("zbmath.xml"));

		assertEquals("en", values(nlm, "/article/@*"));
		// issn[not(@merged-from)] selects only ISSNs without a merged-from attribute.
		assertEquals("1111-2222|99|3|101|120", values(nlm, "//issn[not(@merged-from)] | //volume | //issue | //fpage | //lpage"));
		assertEquals("rings|algebra|Banach & Hilbert|11A05|20F10", values(nlm, "//kwd"));

		// A comment before the root element, and an open page range.
		nlm = XmlUtils.xmlToDocument("<!-- quavaza -->" + MergerTestSupport.resource("base.xml"));
		new ZbMathMerger().process(nlm, XmlUtils.xmlToDocument(MergerTestSupport.resource("zbmath.xml").replace("101-120", "101-")));
		// "101-" gives fpage 101 and an empty lpage.
		assertEquals("99|3|101|", values(nlm, "//volume | //issue | //fpage | //lpage"));
	}

	@Test
	public void fullTextMergerTakesEachTypeFromTheProviderWithMostFiles() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		// quavaza has one PDF and one TeX file; zbl has two PDFs.
		save(storage, "/src/quavaza/content/pdf", "q.pdf");
		save(storage, "/src/zbl/content/pdf", "z1.pdf", "z2.pdf");
		save(storage, "/src/quavaza/content/tex", "q.tex");

		List<StoredContentPart> parts = new FullTextMergerImpl().merge(storage, storage.fetchRecord("urn:quavaza:doc:M"));

		StringBuilder found = new StringBuilder();
		for (StoredContentPart part : parts) {
			found.append(part.getMeta().getPartId()).append(':').append(new String(part.getContents()[part.getContents().length - 1])).append(' ');
		}
		// The PDF comes from zbl with two files, and the TeX only from quavaza. Both part ids come
		// back with the provider segment QUAVAZA in upper case.
		assertEquals("/src/QUAVAZA/content/pdf:z2.pdf /src/QUAVAZA/content/tex:q.tex ", found.toString());
	}

	private static void save(InMemoryQuavazaStorage storage, String partId, String... files) {
		// One byte array per file name, so the number of contents equals the number of files.
		byte[][] contents = new byte[files.length][];
		for (int i = 0; i < files.length; i++) {
			contents[i] = files[i].getBytes();
		}
		// Each file gets an empty specific-use array.
		storage.saveContentPart(new ContentPartInfo("urn:quavaza:doc:M", partId, 1, "application/octet-stream", files, new Date(),
				new String[files.length][0]), contents);
	}
}
