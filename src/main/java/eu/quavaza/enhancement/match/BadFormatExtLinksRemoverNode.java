/*
 * Parses the message's NLM into a DOM, deletes some ext-link elements, then serializes the
 * document back and stores it as the enhanced NLM. For each configured ext-link type it removes
 * every ext-link of that type whose whole text fails to match the regular expression paired with
 * that type. The type-to-pattern map is injected through the setter and starts empty, in which
 * case the NLM is only parsed and re-serialized.
 */
package eu.quavaza.enhancement.match;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class BadFormatExtLinksRemoverNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	/**
	 * Keys are ext-link-type values and values are regular expressions for the link text; links of
	 * types not listed here are never touched.
	 */
	private Map<String, String> typesAndFormatsToChecked = new HashMap<String, String>(0);
	private String extLinkTypeXpathPattern = "//ext-link[@ext-link-type='%s']";

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext ctx) throws Exception {
		Document nlmAsDocument = XmlUtils.xmlToDocument(message.getMessageNLM());
		for (Map.Entry<String, String> entry : typesAndFormatsToChecked.entrySet()) {
			removeWrongFormatExtLinks(nlmAsDocument, entry.getKey(), entry.getValue());
		}
		String enhancedNlm = XmlUtils.documentToXml(nlmAsDocument);
		message.setEnhancedNLM(enhancedNlm);
		return message;
	}

	private void removeWrongFormatExtLinks(Document nlmAsDocument, String extLinkType, String extLinkContentFormat) throws TransformerException {
		NodeList extLinkNodes = XPathAPI.selectNodeList(nlmAsDocument, getExtLinkXpathByType(extLinkType));
		for (int i = extLinkNodes.getLength() - 1; i >= 0; i--) {
			Node extLinkNode = extLinkNodes.item(i);
			String extLinkContent = extLinkNode.getTextContent();
			// matches() needs the entire text to match, so with pattern \d+ a link whose text is
			// "123 " is removed because of the trailing space.
			if (!isValid(extLinkContent, extLinkContentFormat)) {
				extLinkNode.getParentNode().removeChild(extLinkNode);
			}
		}
	}	

	private String getExtLinkXpathByType(String extLinkType) {
		// For type doi this yields //ext-link[@ext-link-type='doi'], which selects such links at
		// any depth in the document.
		return String.format(extLinkTypeXpathPattern, extLinkType);
	}

	private boolean isValid(String extLinkContent, String extLinkContentFormat) {
		// The pattern is compiled anew for every link checked; an invalid pattern throws
		// PatternSyntaxException out of process.
		Pattern extLinkContentPattern = Pattern.compile(extLinkContentFormat);
		return extLinkContentPattern.matcher(extLinkContent).matches();
	}

	public void setTypesAndFormatsToChecked(Map<String, String> typesAndFormatsToChecked) {
		this.typesAndFormatsToChecked = typesAndFormatsToChecked;
	}
}
