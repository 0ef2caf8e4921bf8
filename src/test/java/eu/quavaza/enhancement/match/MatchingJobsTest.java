package eu.quavaza.enhancement.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.enhancement.lookup.mr.MRConnector;
import eu.quavaza.enhancement.lookup.mr.MRMatchArticleAndRef;
import eu.quavaza.enhancement.lookup.mr.MRMatchDocumentAndRef;
import eu.quavaza.enhancement.lookup.zbmath.ZBConnector;
import eu.quavaza.enhancement.lookup.zbmath.ZblLinkAppender;
import eu.quavaza.enhancement.match.mr.MrMetadataEnhancerForDocument;
import eu.quavaza.enhancement.match.mr.MrMetadataMatcher;
import eu.quavaza.enhancement.match.zbl.ZblJsonApiMetadataMatcher;
import eu.quavaza.enhancement.match.zbl.ZblMetadataEnhancerForDocument;
import eu.quavaza.enhancement.match.zbl.ZblMetadataMatcher;
import eu.quavaza.enhancement.match.zbl.ZbmathMetadataMatcher;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.stub.matching.MatchingServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.io.IOUtils;
import org.apache.xpath.XPathAPI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * The matching jobs of the match and lookup packages against the local zbMATH / MathSciNet stand-in
 * (stubs/data/bibrecords.tsv), on an article by Cooley and Tukey citing Nash (mixed-citation), Shannon
 * (element-citation), Dijkstra (mixed-citation with the zbl link "Zbl 0092.16002") and an unpublished note known to
 * neither service.
 */
public class MatchingJobsTest {

	private static final String REFS = "//mixed-citation | //element-citation";

	private static final List<String> ZBL_REF_LINKS = Arrays.asList("zbl-match-ref 0043.13902",
			"zbl-match-ref 0030.41201", "zbl-match-ref 0092.16002", "");

	private static final String ZBL = "http://www.zentralblatt-math.org/zmath/en/advanced/?q=an:";

	private static final String MR = "http://www.ams.org/mathscinet-getitem?mr=";

	private static MatchingServer server;

	private final ProcessContext ctx = new ProcessContext();

	@BeforeClass
	public static void startServer() throws Exception {
		server = MatchingServer.start(0, new File("stubs/data/bibrecords.tsv"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private <M extends AbstractMetadataMatcher> M wire(M matcher, String matchPath, String lookupPath) {
		Connector connector = new Connector();
		connector.setHttpClient(new HttpClient());
		connector.setMatchQuery(server.getBaseUrl() + matchPath);
		connector.setLookupQuery(server.getBaseUrl() + lookupPath);
		matcher.setConnector(connector);
		return matcher;
	}

	private EnhancerProcessMessage message() throws Exception {
		return message(IOUtils.toString(getClass().getResourceAsStream("article.xml"), "UTF-8"));
	}

	private static EnhancerProcessMessage message(String nlm) {
		ItemRecord record = new ItemRecord("doc1");
		record.getMetadataParts().add(new MetadataPart("doc1", ItemRecord.BASE_NLM_PART, nlm));
		return new EnhancerProcessMessage(record);
	}

	/** The article with only its last reference, the one neither service knows. */
	private String articleWithOnlyUnknownReference() throws Exception {
		return message().getMessageNLM().replaceAll("<ref id=\"r[123]\">.*</ref>\n", "");
	}

	private EnhancerProcessMessage run(AbstractMetadataEnhancer node, MetadataMatcher matcher) throws Exception {
		node.setMetadataMatcher(matcher);
		node.initialize(ctx);
		EnhancerProcessMessage out = node.process(message(), ctx);
		node.finalize(ctx);
		return out;
	}

	private MRConnector mrConnector() {
		MRConnector connector = new MRConnector();
		connector.matchQuery = server.getBaseUrl() + "/batchmref?qdata=";
		return connector;
	}

	/**
	 * Both MR nodes of the lookup package: the document and each citation found get an "mr-lookup" link; a citation
	 * that has its MR link keeps it. A document whose citations all miss keeps its own link.
	 */
	private void assertMrLookupLinks(IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> node)
			throws Exception {
		String nlm = node.process(message(message().getMessageNLM().replace("<mixed-citation>J. Nash",
				"<mixed-citation><ext-link ext-link-type=\"mr-item-id\" xlink:href=\"" + MR + "0043432\">0043432</ext-link>J. Nash")),
				ctx).getMessageNLM();

		assertEquals(Arrays.asList("mr-lookup 0178586"), links(nlm, "//article-meta", "mr-item-id", MR));
		assertEquals(Arrays.asList(" 0043432", "mr-lookup 0026286", "mr-lookup 0107609", ""),
				links(nlm, REFS, "mr-item-id", MR));

		nlm = node.process(message(articleWithOnlyUnknownReference()), ctx).getMessageNLM();
		assertEquals(Arrays.asList("mr-lookup 0178586"), links(nlm, "//article-meta", "mr-item-id", MR));
	}

	/**
	 * For each node found, "enhanced-by id" of its child links of the type; their hrefs are checked.
	 */
	private static List<String> links(String nlm, String nodes, String type, String hrefPrefix) throws Exception {
		List<String> result = new ArrayList<String>();
		NodeList found = XPathAPI.selectNodeList(XmlUtils.xmlToDocument(nlm), nodes);
		for (int i = 0; i < found.getLength(); i++) {
			StringBuilder sb = new StringBuilder();
			for (Node n = found.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && type.equals(((Element) n).getAttribute("ext-link-type"))) {
					Element link = (Element) n;
					assertEquals(hrefPrefix + link.getTextContent(),
							link.getAttributeNS("http://www.w3.org/1999/xlink", "href"));
					sb.append(sb.length() > 0 ? "; " : "").append(link.getAttribute("enhanced-by")).append(' ')
							.append(link.getTextContent());
				}
			}
			result.add(sb.toString());
		}
		return result;
	}

	@Test
	public void referencesGetZbmathLinksFromXmlAnswers() throws Exception {
		ZblMetadataMatcher matcher = wire(new ZblMetadataMatcher(), "/quavaza/match?query=", "/quavaza/lookup?zblid=");

		String nlm = run(new MetadataEnhancerForReferences(), matcher).getMessageNLM();

		assertEquals(ZBL_REF_LINKS, links(nlm, REFS, "zbl-item-id", ZBL));
		assertEquals(1, matcher.getStats().getExistingMatchConfirmations());
		assertEquals(1, matcher.getStats().getNoMatchResults());
	}

	@Test
	public void referencesGetZbmathLinksFromJsonApiAnswers() throws Exception {
		ZblJsonApiMetadataMatcher matcher = wire(new ZblJsonApiMetadataMatcher(), "/json/match?query=", "/json/lookup?zblid=");
		matcher.setJsonFactory(new JsonFactory());

		String nlm = run(new MetadataEnhancerForReferences(), matcher).getMessageNLM();

		assertEquals(ZBL_REF_LINKS, links(nlm, REFS, "zbl-item-id", ZBL));

		// A result item whose journal object comes before its zbl_id.
		assertEquals("0127.09002", new ZblJsonApiMetadataMatcher() {
			String id(String response) throws Exception {
				setJsonFactory(new JsonFactory());
				return getMatchResultFromMatchResponse(response).getId();
			}
		}.id("{\"results\":[{\"journal\":{\"title\":\"Math. Comput.\",\"volume\":\"19\"},\"zbl_id\":\"0127.09002\"}]}"));
	}

	@Test
	public void documentGetsZbmathLinkAndMetadataFromJson() throws Exception {
		ZbmathMetadataMatcher matcher = wire(new ZbmathMetadataMatcher(), "/json/match?query=", "/json/lookup?zblid=");
		matcher.setObjectMapper(new ObjectMapper());

		EnhancerProcessMessage out = run(new ZblMetadataEnhancerForDocument(), matcher);

		assertEquals(Arrays.asList("zbl-match-doc 0127.09002"),
				links(out.getMessageNLM(), "//article-meta", "zbl-item-id", ZBL));
		String metadata = out.getAddedMetadataPart("enhanced/metadata/zbmath").getContent();
		for (String part : new String[] { "<item id=\"0127.09002\">", "<short-title>Math. Comput.</short-title>",
				"<volume>19</volume>", "<msc>65T50</msc>" }) {
			assertTrue(metadata, metadata.contains(part));
		}
	}

	@Test
	public void documentGetsMathSciNetLink() throws Exception {
		EnhancerProcessMessage out = run(new MrMetadataEnhancerForDocument(), wire(new MrMetadataMatcher(), "/batchmref?qdata=", "/batchmref?qdata="));

		assertEquals(Arrays.asList("mr-match-doc 0178586"), links(out.getMessageNLM(), "//article-meta", "mr-item-id",
				MR));
		assertNull(out.getAddedMetadataPart("enhanced/metadata/zbmath"));
	}

	@Test
	public void lookupMrNodeMatchesDocumentAndRelations() throws Exception {
		MRMatchDocumentAndRef node = new MRMatchDocumentAndRef();
		node.setMrConnector(mrConnector());
		assertMrLookupLinks(node);
	}

	@Test
	public void olderLookupMrNodeMatchesDocumentAndCitations() throws Exception {
		MRMatchArticleAndRef node = new MRMatchArticleAndRef();
		node.setMrConnector(mrConnector());
		assertMrLookupLinks(node);
	}

	@Test
	public void lookupCitationTitleKeepsTextOfItsMarkup() throws Exception {
		Element citation = XmlUtils.xmlToDocument("<element-citation><article-title>On <italic>p</italic>-adic sums"
				+ "</article-title></element-citation>").getDocumentElement();
		assertEquals("On p-adic sums", eu.quavaza.enhancement.lookup.ElementCitation2BibEntry.convert(citation)
				.getFirstFieldValue("title"));
	}

	@Test
	public void zblLinkAppenderReplacesBadLinkAndMatchesDocumentAndCitations() throws Exception {
		ZBConnector connector = new ZBConnector();
		connector.matchQuery = server.getBaseUrl() + "/quavaza/match?query=";
		connector.lookUpQuery = server.getBaseUrl() + "/quavaza/lookup?zblid=";
		ZblLinkAppender node = new ZblLinkAppender();
		node.setZbConnector(connector);

		EnhancerProcessMessage out = node.process(message(), ctx);

		String lookup = "http://www.zentralblatt-math.org/quavaza/lookup?zblid=";
		assertEquals(Arrays.asList("zbl-lookup-doc 0127.09002"),
				links(out.getMessageNLM(), "//article-meta", "zbl-item-id", lookup));
		assertEquals(Arrays.asList("zbl-lookup-reference 0043.13902", "zbl-lookup-reference 0030.41201",
				"zbl-lookup-reference 0092.16002", ""), links(out.getMessageNLM(), REFS, "zbl-item-id", lookup));
		assertTrue(out.getAddedMetadataPart("enhanced/metadata/zbmath").getContent().contains("<item id=\"0127.09002\">"));

		// The document already carries its link; its only citation has a link of the "Zbl ..." form and matches nothing.
		out = node.process(message(articleWithOnlyUnknownReference()
				.replace("<pub-date>", "<ext-link ext-link-type=\"zbl-item-id\" xlink:href=\"" + lookup + "0127.09002\">0127.09002</ext-link><pub-date>")
				.replace("<mixed-citation>A. N.", "<mixed-citation><ext-link ext-link-type=\"zbl-item-id\">Zbl 0092.16002</ext-link>A. N.")), ctx);
		assertEquals(Arrays.asList(" 0127.09002"), links(out.getMessageNLM(), "//article-meta", "zbl-item-id", lookup));
		assertEquals(Arrays.asList(""), links(out.getMessageNLM(), REFS, "zbl-item-id", lookup));

		// Without the document's link, and with a title neither service knows, the bad link is only deleted.
		out = node.process(message(articleWithOnlyUnknownReference().replace("complex Fourier series", "nothing")
				.replace("<mixed-citation>A. N.", "<mixed-citation><ext-link ext-link-type=\"zbl-item-id\">Zbl 0092.16002</ext-link>A. N.")), ctx);
		assertEquals(Arrays.asList(""), links(out.getMessageNLM(), "//article-meta", "zbl-item-id", lookup));
		assertEquals(Arrays.asList(""), links(out.getMessageNLM(), REFS, "zbl-item-id", lookup));
	}
}
