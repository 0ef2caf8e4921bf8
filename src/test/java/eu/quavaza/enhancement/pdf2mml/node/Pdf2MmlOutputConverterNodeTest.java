package eu.quavaza.enhancement.pdf2mml.node;

import static org.junit.Assert.assertEquals;

import eu.quavaza.enhancement.TextToXmlConverterNode;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ContentPart;
import eu.quavaza.service.storage.ItemRecord;

import java.util.Date;

import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The text with formulas from the PDF to MathML conversion is wrapped as XML, then only the formulas keep their
 * markup.
 */
public class Pdf2MmlOutputConverterNodeTest {

	@Test
	public void keepsOnlyTheFormulasMarkup() throws Exception {
		String id = "urn:quavaza:doc:1";
		EnhancerProcessMessage message = new EnhancerProcessMessage(new ItemRecord(id));
		byte[] text = "Let <math><mi>&alpha;</mi><mo>&le;</mo><mn>1</mn></math> be <b>small</b>.\n".getBytes("UTF-8");
		message.addContentPart(new ContentPart(id, "enhanced/text", ContentPart.ContentPartType.PLAINTEXT_INDEX,
				text.length, "text/plain", id + ".txt", new Date()), text);

		new TextToXmlConverterNode().process(message, new ProcessContext());
		new Pdf2MmlOutputConverterNode().process(message, new ProcessContext());

		assertEquals("\nLet <mml:math xmlns:mml=\"http://www.w3.org/1998/Math/MathML\"><mml:mi>\u03b1</mml:mi>"
				+ "<mml:mo>\u2264</mml:mo><mml:mn>1</mml:mn></mml:math> be small.\n",
				new String(message.getAddedContentPart("enhanced/text").getContent(), "UTF-8"));
	}
}
