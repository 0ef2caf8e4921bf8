package eu.quavaza.processing.merger;

import static eu.quavaza.processing.merger.MergerTestSupport.document;
import static eu.quavaza.processing.merger.MergerTestSupport.xpath;
import static org.junit.Assert.assertEquals;

import eu.quavaza.processing.merger.zbmath.ZbMathMerger;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Job a: NLM merging (NlmMerger, ZbMathMerger) and the choice of full texts (FullTextMergerImpl).
 */
public class NlmMergingTest {

	@Test
	public void nlmMergerFoldsTheSecondProvidersNlmIn() throws Exception {
		Document base = document("base.xml");
		new NlmMerger().process(base, document("extra.xml"));

		String meta = "/article/front/article-meta/";
		assertEquals("fr", xpath(base, "/article/@*[name()='xml:lang']"));
		assertEquals("urn:quavaza:doc:A urn:quavaza:doc:B 10.1/a 1234.5678", xpath(base, "concat(" + meta
				+ "article-id[1],' '," + meta + "article-id[3],' '," + meta + "article-id[2],' '," + meta + "article-id[4])"));
		assertEquals("4 1", xpath(base, "concat(count(" + meta + "article-id),' ',count(" + meta + "ext-link))"));
		assertEquals("Sur les anneaux|5-9|http://h/b.pdf", xpath(base, "concat(" + meta + "title-group/trans-title-group/trans-title,'|',"
				+ meta + "fpage,'-'," + meta + "lpage,'|'," + meta + "self-uri/@*[local-name()='href'])"));
		assertEquals("Ringe.|16A05|anneaux|quavaza zbl", xpath(base, "concat(" + meta + "trans-abstract[@xml:lang='de'],'|',"
				+ meta + "kwd-group[@kwd-group-type='msc'],'|'," + meta + "kwd-group[@xml:lang='fr'],'|',"
				+ meta + "custom-meta-group/custom-meta[1]/meta-value,' '," + meta + "custom-meta-group/custom-meta[2]/meta-value)"));
		assertEquals("1 r1", xpath(base, "concat(count(//ref-list),' ',/article/back/ref-list/ref/@id)"));
	}

	@Test
	public void zbMathMergerFoldsZbMathMetadataIntoAnArticle() throws Exception {
		Document nlm = document("base.xml");
		new ZbMathMerger().process(nlm, document("zbmath.xml"));

		String meta = "/article/front/article-meta/";
		assertEquals("en|99|3|101-120", xpath(nlm, "concat(/article/@*[name()='xml:lang'],'|'," + meta + "volume,'|'," + meta + "issue,'|',"
				+ meta + "fpage,'-'," + meta + "lpage)"));
		assertEquals("11A05 20F10", xpath(nlm, "concat(" + meta + "kwd-group[@kwd-group-type='msc']/kwd[1],' ',"
				+ meta + "kwd-group[@kwd-group-type='msc']/kwd[2])"));
		assertEquals("rings|algebra|Banach & Hilbert|3", xpath(nlm, "concat(" + meta + "kwd-group[1]/kwd[1],'|',"
				+ meta + "kwd-group[1]/kwd[2],'|'," + meta + "kwd-group[1]/kwd[3],'|',count(" + meta + "kwd-group[1]/kwd))"));
	}

	@Test
	public void fullTextMergerTakesEachTypeFromTheProviderWithMostFiles() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		save(storage, "/src/quavaza/content/pdf", "q.pdf");
		save(storage, "/src/zbl/content/pdf", "z1.pdf", "z2.pdf");
		save(storage, "/src/quavaza/content/tex", "q.tex");

		List<StoredContentPart> parts = new FullTextMergerImpl().merge(storage, storage.fetchRecord("urn:quavaza:doc:M"));

		assertEquals(2, parts.size());
		for (StoredContentPart part : parts) {
			if (part.getMeta().getPartId().equals("/src/QUAVAZA/content/pdf")) {
				assertEquals("z1.pdf z2.pdf", new String(part.getContents()[0]) + " " + new String(part.getContents()[1]));
			} else {
				assertEquals("/src/QUAVAZA/content/tex q.tex", part.getMeta().getPartId() + " " + new String(part.getContent()));
			}
		}
	}

	private static void save(InMemoryQuavazaStorage storage, String partId, String... files) {
		byte[][] contents = new byte[files.length][];
		for (int i = 0; i < files.length; i++) {
			contents[i] = files[i].getBytes();
		}
		storage.saveContentPart(new ContentPartInfo("urn:quavaza:doc:M", partId, 1, "application/octet-stream", files, new Date(),
				new String[files.length][0]), contents);
	}
}
