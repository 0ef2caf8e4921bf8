/*
 * Serves a generated PDF from a JDK HttpServer bound to the loopback address, builds a record
 * whose base NLM holds an ext-link to it, and checks that FullTextDownloaderNode adds exactly one
 * PDF content part. That part must carry the link's path, its specific uses and the served bytes.
 * The node is given an HttpClient and goes through initialize, process and finalize in that order,
 * and the server is stopped in finally.
 */
package eu.quavaza.processing.node;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.apache.commons.httpclient.HttpClient;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The download node fetches the PDF an NLM links to, here from a server on the loopback address.
 */
public class FullTextDownloaderNodeTest {

	@Test
	public void addsTheLinkedPdfAsContentPart() throws Exception {
		final byte[] pdf = FullTextFixtures.textPdf("Full text");
		// Port 0 lets the system pick a free port, which the href then reads back from the server
		// address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/x.pdf", exchange -> {
			// The response length is declared as exactly pdf.length.
			exchange.sendResponseHeaders(200, pdf.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(pdf);
			}
		});
		server.start();
		try {
			String href = "http://127.0.0.1:" + server.getAddress().getPort() + "/x.pdf";
			ItemRecord record = new ItemRecord(FullTextFixtures.DOC);
			// The ext-link type names the mime after "quavaza-fulltext:", and the comma-separated
			// specific-use value "index,serve" becomes the list ["index", "serve"] asserted below.
			record.getMetadataParts().add(new MetadataPart(FullTextFixtures.DOC, ItemRecord.BASE_NLM_PART,
					"<article xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ext-link ext-link-type="
							+ "\"quavaza-fulltext:application/pdf\" specific-use=\"index,serve\" xlink:href=\"" + href
							+ "\"/></article>"));
			EnhancerProcessMessage message = new EnhancerProcessMessage(record);
			FullTextDownloaderNode node = new FullTextDownloaderNode();
			node.setHttpClient(new HttpClient());
			node.initialize(new ProcessContext());

			node.process(message, new ProcessContext());
			node.finalize(new ProcessContext());

			ContentPartInfo info = message.getAddedContentPart("src/quavaza/content/pdf").getMeta();
			// The target file name is the URL path "/x.pdf".
			assertArrayEquals(new String[] { "/x.pdf" }, info.getTargetFileName());
			assertEquals(Arrays.asList("index", "serve"), Arrays.asList(info.getSpecificUse()[0]));
			assertArrayEquals(pdf, message.getAddedContentPart("src/quavaza/content/pdf").getContent());
			assertEquals(1, message.getAddedContentParts().size());
		} finally {
			server.stop(0);
		}
	}
}
