/*
 * Adds MathML alternatives for TeX formulas to a message's NLM. The NLM is parsed into a DOM, the
 * injected converter runs addMmlToNlm and then texToNlm on that same document, and the changed
 * document is serialized and stored as the enhanced NLM.
 */
package eu.quavaza.enhancement.tex2mml.node;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.tex.tools.DocumentConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class Tex2MmlNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {
	private static final Logger log = LoggerFactory.getLogger(Tex2MmlNode.class);

	private DocumentConverter docTexConverter;

	/**
	 * The converter must be set before process runs, since process uses it without a null check.
	 */
	public void setDocTexConverter(DocumentConverter docTexConverter) {
		this.docTexConverter = docTexConverter;
	}

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext processContext)
			throws Exception {
		String nlm = message.getMessageNLM();

		// add MathMl version to the NLM as a tex alternative

		Document document = XmlUtils.xmlToDocument(nlm);

		docTexConverter.addMmlToNlm(document);

		docTexConverter.texToNlm(document);

		String result = XmlUtils.documentToXml(document);
		message.setEnhancedNLM(result);
		return message;
	}

}
