package eu.quavaza.enhancement.pdf2mml.node;

import static org.junit.Assert.assertEquals;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.enhancement.TextToXmlConverterNode;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ContentPart;
import eu.quavaza.service.storage.ItemRecord;

import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The text with formulas from the PDF to MathML conversion is wrapped as XML, then only the formulas keep their
 * markup.
 */
public class Pdf2MmlOutputConverterNodeTest {

	@Test
	public void keepsOnlyTheFormulasMarkup() throws Exception {
		assertEquals("\nLet <mml:math xmlns:mml=\"http://www.w3.org/1998/Math/MathML\"><mml:mi>\u03b1</mml:mi>"
				+ "<mml:mo>\u2264</mml:mo><mml:mn>1</mml:mn></mml:math> be small.\n",
				convert("Let <math><mi>&alpha;</mi><mo>&le;</mo><mn>1</mn></math> be <b>small</b>.\n"));
	}

	/** The UTF-8 text is read as UTF-8 also where the default charset is another. */
	@Test
	public void keepsNonAsciiTextUnderALatin1DefaultCharset() throws Exception {
		assertEquals("\nDie Gr\u00f6\u00dfe <mml:math xmlns:mml=\"http://www.w3.org/1998/Math/MathML\"><mml:mi>\u03b1</mml:mi></mml:math>.\n",
				IOUtils.toString(FullTextFixtures.latin1Jvm(getClass()).getInputStream(), "UTF-8"));
	}

	/** Run by the test above: prints the converted non-ASCII text as UTF-8. */
	public static void main(String[] args) throws Exception {
		System.out.write(convert("Die Gr\u00f6\u00dfe <math><mi>\u03b1</mi></math>.\n").getBytes("UTF-8"));
		System.out.flush();
	}

	private static String convert(String enhancedText) throws Exception {
		String id = "urn:quavaza:doc:1";
		EnhancerProcessMessage message = new EnhancerProcessMessage(new ItemRecord(id));
		byte[] text = enhancedText.getBytes("UTF-8");
		message.addContentPart(new ContentPart(id, "enhanced/text", ContentPart.ContentPartType.PLAINTEXT_INDEX,
				text.length, "text/plain", id + ".txt", new Date()), text);

		new TextToXmlConverterNode().process(message, new ProcessContext());
		new Pdf2MmlOutputConverterNode().process(message, new ProcessContext());

		return new String(message.getAddedContentPart("enhanced/text").getContent(), "UTF-8");
	}
}
