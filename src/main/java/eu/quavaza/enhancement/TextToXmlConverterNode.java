/*
 * Wraps the message's enhanced/text content in an XML prolog, a DOCTYPE naming mathml2.dtd and a
 * body element, then stores the result again under the same enhanced/text part name as plain text;
 * a message with no such content is returned unchanged.
 */
package eu.quavaza.enhancement;

import eu.quavaza.enhancement.bibref.EnhancementUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ContentPart;

import java.util.Date;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class TextToXmlConverterNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage input, ProcessContext ctx) throws Exception {
		String docId = input.getId();
		byte[] textAsBytes = EnhancementUtils.getContent(null, input, "enhanced/text");
		if (textAsBytes != null) {
			String text = new String(textAsBytes, "UTF-8");
			String newText = "<?xml version='1.0' encoding='utf-8'?>\n";
			newText += "<!DOCTYPE body SYSTEM 'mathml2.dtd'>\n<body>\n";
			// The text is appended as is, so any markup it holds becomes child content of body.
			newText += text;
			newText += "</body>";
			byte[] newTextBytes = newText.getBytes("UTF-8");
			// The length given is the UTF-8 byte count, not the character count; an "é" adds 2.
			ContentPart part = new ContentPart(docId, "enhanced/text", ContentPart.ContentPartType.PLAINTEXT_INDEX,
					newTextBytes.length, "text/plain", docId + ".txt", new Date());
			input.addContentPart(part, newTextBytes);
		}
		return input;
	}

}
