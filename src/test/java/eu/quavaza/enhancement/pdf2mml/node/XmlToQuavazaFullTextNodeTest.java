package eu.quavaza.enhancement.pdf2mml.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.util.DescribedStorageContent;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;

import java.util.Date;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The XML of the auxiliary part becomes quavaza full text: its text and MathML, other elements
 * stripped.
 */
public class XmlToQuavazaFullTextNodeTest {

	@Test
	public void keepsTheTextAndTheMathMl() throws Exception {
		String math = "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><msup><mi>x</mi><mn>2</mn></msup></math>";
		byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><document><title>Noether theorem</title><p>Every natural number greater than one is "
				+ "<em>either</em> a prime or a product of primes, and " + math + " is a square.</p></document>").getBytes("UTF-8");
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		storage.saveContentPart(new ContentPartInfo("doc1", "content/auxiliary", xml.length, "text/xml",
				new String[] { "0" }, new Date(), new String[][] { { "index" } }), new byte[][] { xml });
		XmlToQuavazaFullTextNode node = new XmlToQuavazaFullTextNode();
		node.setStorage(storage);

		EnhancerProcessMessage message = node.process(new EnhancerProcessMessage(storage.fetchRecord("doc1")), new ProcessContext());

		StoredContentPart part = message.getAddedContentPart("extracted/content/quavaza-fulltext");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><fulltext>Noether theorem Every natural number greater than one is either "
				+ "a prime or a product of primes, and " + math + " is a square.</fulltext>", new String(part.getContent(), "UTF-8"));
	}

	/** A message without auxiliary parts, for which the fetch gives null as Tex2XmlNode expects, passes unchanged. */
	@Test
	public void passesAMessageWithoutAuxiliaryPartsUnchanged() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		storage.saveRecord(new ItemRecord("doc1"));
		XmlToQuavazaFullTextNode node = new XmlToQuavazaFullTextNode() {
			@Override
			protected List<DescribedStorageContent<byte[]>> getProcessableParts(EnhancerProcessMessage message, String partId) {
				return null;
			}
		};
		node.setStorage(storage);

		EnhancerProcessMessage message = node.process(new EnhancerProcessMessage(storage.fetchRecord("doc1")), new ProcessContext());

		assertNull(message.getAddedContentPart("extracted/content/quavaza-fulltext"));
	}
}
