package eu.quavaza.enhancement.pdf2mml.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.tex.Tralics;

import java.io.File;
import java.util.Date;

import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The auxiliary TeX part becomes XML with MathML through the tralics program (stand-in in
 * stubs/bin).
 */
public class Tex2XmlNodeTest {

	@Test
	public void convertsTheTexPartToXmlWithMathMl() throws Exception {
		byte[] tex = ("\\documentclass{article}\n\\begin{document}\nEvery natural number greater than one is\n"
				+ "either a prime or a product of primes, and $x^2$ is a square.\n\\end{document}\n").getBytes("UTF-8");
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		storage.saveContentPart(new ContentPartInfo("doc1", "content/auxiliary", tex.length, "application/x-tex",
				new String[] { "0.tex" }, new Date(), new String[][] { { "index" } }), new byte[][] { tex });
		Tralics tralics = new Tralics();
		tralics.setProcessorLocation(new File("stubs/bin").getAbsolutePath() + File.separator);
		Tex2XmlNode node = new Tex2XmlNode();
		node.setStorage(storage);
		node.setTralics(tralics);

		EnhancerProcessMessage message = node.process(new EnhancerProcessMessage(storage.fetchRecord("doc1")), new ProcessContext());

		StoredContentPart part = message.getAddedContentPart("content/auxiliary");
		assertEquals("text/xml", part.getMeta().getMime());
		String xml = new String(part.getContent(), "UTF-8");
		assertTrue(xml, xml.contains("Every natural number greater than one is either a prime or a product of primes, and "
				+ "<math display=\"inline\" xmlns=\"http://www.w3.org/1998/Math/MathML\"><semantics><msup><mi>x</mi><mn>2</mn></msup>"));
	}
}
