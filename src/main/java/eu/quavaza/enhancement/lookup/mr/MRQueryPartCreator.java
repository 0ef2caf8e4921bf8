/*
 * Builds the XML request sent to MR as a UTF-8 string: an mref_batch root holding one mref_item
 * that asks for amsref output, with the reference text (MathML and tags stripped) in inref and the
 * given id in myid.
 */
package eu.quavaza.enhancement.lookup.mr;

import eu.quavaza.common.XmlFilterUtils;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.QName;

import pl.edu.sybeto.yadda.bwmeta.model.YRichText;

public class MRQueryPartCreator {

	public static String createMRQueryPart(YRichText reference, String id) {

		DocumentFactory factory = DocumentFactory.getInstance();

		QName batch = new QName("mref_batch");

		QName item = new QName("mref_item");

		QName inref = new QName("inref");

		QName myid = new QName("myid");

		Element rootElement = factory.createElement(batch);

		Document dc = factory.createDocument(rootElement);

		// request the match result in amsref format
		Element itemElement = factory.createElement(item);

		itemElement.addAttribute("outtype", "amsref");

		itemElement.addElement(inref).addText(XmlFilterUtils.removeMMLAndNoTags(reference));

		// Callers pass the processed message's id here, labelling the query item with its
		// document.
		itemElement.addElement(myid).addText(id);

		rootElement.add(itemElement);

		dc.setXMLEncoding("UTF-8");

		return dc.asXML();

	}

}
