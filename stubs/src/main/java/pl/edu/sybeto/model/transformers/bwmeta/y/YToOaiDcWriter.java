/* Stand-in for the framework's Y-to-OAI-Dublin-Core writer (pl.edu.sybeto.model.transformers.bwmeta.y), the writer
 * behind MetadataTransformers.BTF. */
package pl.edu.sybeto.model.transformers.bwmeta.y;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Writes each YElement as an oai_dc:dc record: names as titles, authors as creators, other contributors as
 * contributors, descriptions, dates, the id and other identifiers, languages. Texts are written as plain text;
 * hints are ignored.
 */
public class YToOaiDcWriter implements MetadataWriter<YExportable> {

	private static final Namespace OAI_DC = new Namespace("oai_dc", "http://www.openarchives.org/OAI/2.0/oai_dc/");

	private static final Namespace DC = new Namespace("dc", "http://purl.org/dc/elements/1.1/");

	private static final Namespace XSI = new Namespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

	/**
	 * Returns the records one after another, without an XML declaration; one object gives one XML document.
	 */
	@Override
	public String write(List<YExportable> objects, Object... hints) throws TransformationException {
		StringBuilder out = new StringBuilder();
		for (YExportable object : objects) {
			out.append(toDc((YElement) object).asXML());
		}
		return out.toString();
	}

	private Element toDc(YElement element) {
		Element dc = DocumentHelper.createElement(new QName("dc", OAI_DC));
		dc.add(DC);
		dc.add(XSI);
		dc.addAttribute(new QName("schemaLocation", XSI),
				OAI_DC.getURI() + " http://www.openarchives.org/OAI/2.0/oai_dc.xsd");
		for (YName name : element.getNames()) {
			add(dc, "title", name.getRichText().toPlainText());
		}
		for (YContributor contributor : element.getContributors()) {
			add(dc, "author".equals(contributor.getRole()) ? "creator" : "contributor", personName(contributor));
		}
		for (YDescription description : element.getDescriptions()) {
			add(dc, "description", description.getRichText().toPlainText());
		}
		for (YDate date : element.getDates()) {
			add(dc, "date", date.getText() != null ? date.getText() : Integer.toString(date.getYear()));
		}
		if (element.getId() != null) {
			add(dc, "identifier", element.getId());
		}
		for (YId id : element.getIds()) {
			add(dc, "identifier", id.getValue());
		}
		for (YLanguage language : element.getLanguages()) {
			add(dc, "language", language.getShortCode());
		}
		return dc;
	}

	/**
	 * The canonical name, else "surname, forenames".
	 */
	private String personName(YContributor contributor) {
		String surname = null;
		String forenames = null;
		for (YName name : contributor.getNames()) {
			String text = name.getRichText().toPlainText();
			if ("canonical".equals(name.getType())) {
				return text;
			} else if ("surname".equals(name.getType())) {
				surname = text;
			} else if ("forenames".equals(name.getType())) {
				forenames = text;
			}
		}
		return forenames == null ? surname : surname + ", " + forenames;
	}

	private void add(Element dc, String name, String text) {
		if (text != null) {
			dc.addElement(new QName(name, DC)).addText(text);
		}
	}
}
