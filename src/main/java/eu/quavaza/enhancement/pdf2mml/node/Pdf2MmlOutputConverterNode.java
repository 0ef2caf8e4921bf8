package eu.quavaza.enhancement.pdf2mml.node;

import eu.quavaza.enhancement.bibref.EnhancementUtils;
import eu.quavaza.enhancement.pdf2mml.Pdf2MmlOutputTransformer;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ContentPart;
import eu.quavaza.tex2mml.mml.TransformMmlElementsInDocument;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * Processing node that converts the enhanced text part (with embedded mml elements)
 * into plain text keeping only the formulas, and stores it back as a content part.
 */
public class Pdf2MmlOutputConverterNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	private static final Logger log = LoggerFactory.getLogger(Pdf2MmlOutputConverterNode.class);

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext processContext) throws Exception {
		// A message without a source record is rejected before any content is read.
		if (message.getSourceRecord() == null) {
			throw new NullPointerException();
		}
		String docId = message.getId();

		// When the message has no "enhanced/text" part, the message is returned unchanged and no
		// part is added.
		byte[] textAsBytes = EnhancementUtils.getContent(null, message, "enhanced/text");
		if (textAsBytes != null) {
			String text = new String(textAsBytes, "UTF-8");

			// convert the embedded mml elements
			text = TransformMmlElementsInDocument.transform(text);
			// strip all remaining xml tags except formulas
			text = Pdf2MmlOutputTransformer.stripXmlTagsExceptFormulas(text);

			byte[] textBytes = text.getBytes("UTF-8");
			// The result goes back under the same part id it was read from. The length is the
			// UTF-8 byte count, so it matches the stored bytes.
			ContentPart part = new ContentPart(docId, "enhanced/text",
					ContentPart.ContentPartType.PLAINTEXT_INDEX, textBytes.length, "text/plain", docId + ".txt",
					new Date());
			log.debug("Adding plain text of " + docId);
			message.addContentPart(part, textBytes);
		}
		return message;
	}
}
