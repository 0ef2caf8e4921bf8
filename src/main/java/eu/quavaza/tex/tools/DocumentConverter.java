package eu.quavaza.tex.tools;

import eu.quavaza.tex.Tralics;
import eu.quavaza.tex2mml.tools.IOTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts the TeX formulas of an NLM document. The MathML of a formula comes from tralics,
 * run on a LaTeX document holding the formula.
 */
public class DocumentConverter {

	private static final Logger log = LoggerFactory.getLogger(DocumentConverter.class);

	private static final String MML_NS = "http://www.w3.org/1998/Math/MathML";

	/**
	 * A formula in text: $...$.
	 */
	private static final Pattern TEX_FORMULA = Pattern.compile("\\$([^$]+)\\$");

	private Tralics tralics;

	/**
	 * Adds a MathML version next to each TeX formula (tex-math) of the NLM: both are put in an
	 * alternatives element. A tex-math whose alternatives already hold MathML is left as it is.
	 */
	public void addMmlToNlm(Document nlm) throws Exception {
		// The NodeList is live; copying it first keeps the loop stable while the tree is rewritten
		// below.
		NodeList texMaths = nlm.getElementsByTagNameNS("*", "tex-math");
		List<Element> todo = new ArrayList<Element>();
		for (int i = 0; i < texMaths.getLength(); i++) {
			todo.add((Element) texMaths.item(i));
		}
		for (Element texMath : todo) {
			Element parent = (Element) texMath.getParentNode();
			boolean inAlternatives = "alternatives".equals(parent.getLocalName());
			// Skips formulas that already have MathML, so running this twice adds no second math
			// element.
			if (inAlternatives && parent.getElementsByTagNameNS(MML_NS, "math").getLength() > 0) {
				continue;
			}
			Element mml = texToMml(texMath.getTextContent(), nlm);
			// When tralics gives nothing, the tex-math is left unwrapped.
			if (mml == null) {
				continue;
			}
			Element alternatives = parent;
			if (!inAlternatives) {
				// replaceChild must come first: appending texMath to the wrapper before would
				// detach it from parent and the replace would fail.
				alternatives = createLike(texMath, "alternatives");
				parent.replaceChild(alternatives, texMath);
				alternatives.appendChild(texMath);
			}
			alternatives.appendChild(mml);
		}
	}

	/**
	 * Turns each TeX formula written in the text of the NLM ($...$) into an inline-formula whose
	 * alternatives hold the tex-math and its MathML version.
	 */
	public void texToNlm(Document nlm) throws Exception {
		// Collected before rewriting, since the inserts would shift the siblings being walked.
		List<Node> texts = new ArrayList<Node>();
		collectTexts(nlm.getDocumentElement(), texts);
		for (Node text : texts) {
			Element parent = (Element) text.getParentNode();
			Matcher m = TEX_FORMULA.matcher(text.getNodeValue());
			int last = 0;
			while (m.find()) {
				// The text before each formula becomes its own node; the original node keeps only
				// the tail, e.g. "a $x$ b" gives "a ", an inline-formula, " b".
				parent.insertBefore(nlm.createTextNode(text.getNodeValue().substring(last, m.start())), text);
				Element formula = createLike(parent, "inline-formula");
				Element alternatives = createLike(parent, "alternatives");
				Element texMath = createLike(parent, "tex-math");
				texMath.setTextContent(m.group(1));
				alternatives.appendChild(texMath);
				Element mml = texToMml(m.group(1), nlm);
				if (mml != null) {
					alternatives.appendChild(mml);
				}
				formula.appendChild(alternatives);
				parent.insertBefore(formula, text);
				last = m.end();
			}
			// last is 0 when nothing matched, e.g. a text with a single $, which is then left as
			// it is.
			if (last > 0) {
				text.setNodeValue(text.getNodeValue().substring(last));
			}
		}
	}

	/**
	 * Text nodes holding a $, outside tex-math and MathML.
	 */
	private void collectTexts(Node node, List<Node> texts) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Only TEXT_NODE is looked at, so $ inside CDATA sections is not converted.
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().contains("$")) {
				texts.add(child);
			} else if (child.getNodeType() == Node.ELEMENT_NODE && !"tex-math".equals(child.getLocalName())
					&& !MML_NS.equals(child.getNamespaceURI())) {
				collectTexts(child, texts);
			}
		}
	}

	/**
	 * An element of the given local name in the namespace and with the prefix of the context element.
	 */
	private Element createLike(Element context, String localName) {
		// New elements share namespace and prefix with the context so they serialize like their
		// siblings.
		String prefix = context.getPrefix();
		return context.getOwnerDocument().createElementNS(context.getNamespaceURI(),
				prefix == null ? localName : prefix + ":" + localName);
	}

	/**
	 * @return the MathML math element tralics makes of the formula, imported into the NLM, or null
	 */
	private Element texToMml(String tex, Document nlm) throws Exception {
		// A unique temp name keeps concurrent conversions apart; the .xml and .log names follow
		// from it.
		File texFile = File.createTempFile("tex2mml-", ".tex");
		// E.g. tex2mml-123.tex gives base name tex2mml-123.
		String baseName = texFile.getName().replaceFirst("\\.tex$", "");
		File xmlFile = new File(texFile.getParentFile(), baseName + ".xml");
		File logFile = new File(texFile.getParentFile(), baseName + ".log");
		try {
			// The formula is put inside $...$ in a minimal article so tralics renders it as inline
			// math.
			FileUtils.writeStringToFile(texFile,
					"\\documentclass{article}\n\\begin{document}\n$" + tex + "$\n\\end{document}\n", "UTF-8");
			tralics.run(texFile);
			// The exit status is not checked; whether the XML file exists decides success.
			if (!xmlFile.exists()) {
				log.warn("tralics gave no XML for formula: {}", tex);
				return null;
			}
			Document xml = IOTools.xmlToDocument(FileUtils.readFileToString(xmlFile, "UTF-8"));
			NodeList maths = xml.getElementsByTagNameNS(MML_NS, "math");
			// Only the first math element is taken; importNode makes it insertable into the NLM
			// document.
			return maths.getLength() == 0 ? null : (Element) nlm.importNode(maths.item(0), true);
		} finally {
			// All three files are removed even when tralics or the parse fails.
			FileUtils.deleteQuietly(texFile);
			FileUtils.deleteQuietly(xmlFile);
			FileUtils.deleteQuietly(logFile);
		}
	}

	public void setTralics(Tralics tralics) {
		this.tralics = tralics;
	}
}
