/* Stand-in for the framework's Y-to-BWMETA-2.0 writer (pl.edu.sybeto.yadda.bwmeta.transformers), the writer behind
 * BwmetaTransformers.BTF. */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import java.io.StringWriter;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import pl.edu.sybeto.yadda.bwmeta.model.YAncestor;
import pl.edu.sybeto.yadda.bwmeta.model.YAttribute;
import pl.edu.sybeto.yadda.bwmeta.model.YCategoryRef;
import pl.edu.sybeto.yadda.bwmeta.model.YContributor;
import pl.edu.sybeto.yadda.bwmeta.model.YDate;
import pl.edu.sybeto.yadda.bwmeta.model.YDescription;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YExportable;
import pl.edu.sybeto.yadda.bwmeta.model.YId;
import pl.edu.sybeto.yadda.bwmeta.model.YName;
import pl.edu.sybeto.yadda.bwmeta.model.YRelation;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.metadata.transformers.IMetadataWriter;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;

/**
 * Writes Y objects as one BWMETA 2.0 XML document: a bwmeta root with one element entry per YElement holding its ids,
 * names, descriptions, contributors, dates, category refs, structures and relations. Rich texts are written as text.
 */
public class YToBwmeta20Writer implements IMetadataWriter<YExportable> {

	@Override
	public String write(List<YExportable> objects, Object... hints) throws TransformationException {
		StringWriter out = new StringWriter();
		try {
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
			w.writeStartDocument("UTF-8", "1.0");
			w.writeStartElement("bwmeta");
			w.writeAttribute("version", "2.0");
			for (YExportable object : objects) {
				element(w, (YElement) object);
			}
			w.writeEndElement();
			w.writeEndDocument();
			w.close();
		} catch (XMLStreamException e) {
			throw new TransformationException("Unable to write BWMETA 2.0", e);
		}
		return out.toString();
	}

	private static void element(XMLStreamWriter w, YElement element) throws XMLStreamException {
		w.writeStartElement("element");
		attribute(w, "id", element.getId());
		for (YId id : element.getIds()) {
			empty(w, "id", "scheme", id.getScheme(), "value", id.getValue());
		}
		names(w, element.getNames());
		for (YDescription description : element.getDescriptions()) {
			text(w, "description", "type", description.getType(), description.getRichText().getText());
		}
		for (YContributor contributor : element.getContributors()) {
			w.writeStartElement("contributor");
			attribute(w, "role", contributor.getRole());
			names(w, contributor.getNames());
			w.writeEndElement();
		}
		for (YDate date : element.getDates()) {
			w.writeStartElement("date");
			attribute(w, "type", date.getType());
			attribute(w, "year", Integer.toString(date.getYear()));
			w.writeCharacters(date.getText());
			w.writeEndElement();
		}
		for (YCategoryRef ref : element.getCategoryRefs()) {
			empty(w, "category-ref", "classification", ref.getClassification(), "code", ref.getCode());
		}
		for (YStructure structure : element.getStructures()) {
			w.writeStartElement("hierarchy");
			attribute(w, "class", structure.getHierarchy());
			if (structure.getCurrent() != null) {
				empty(w, "current", "level", structure.getCurrent().getLevel(), "position", structure.getCurrent().getPosition());
			}
			for (YAncestor ancestor : structure.getAncestors()) {
				w.writeStartElement("ancestor");
				attribute(w, "level", ancestor.getLevel());
				names(w, ancestor.getNames());
				w.writeEndElement();
			}
			w.writeEndElement();
		}
		for (YRelation relation : element.getRelations()) {
			w.writeStartElement("relation");
			attribute(w, "type", relation.getType());
			for (YAttribute a : relation.getAttributes()) {
				text(w, "attribute", "key", a.getKey(), a.getRichValue().getText());
			}
			w.writeEndElement();
		}
		w.writeEndElement();
	}

	private static void names(XMLStreamWriter w, List<YName> names) throws XMLStreamException {
		for (YName name : names) {
			text(w, "name", "type", name.getType(), name.getRichText().getText());
		}
	}

	private static void text(XMLStreamWriter w, String tag, String key, String value, String text) throws XMLStreamException {
		w.writeStartElement(tag);
		attribute(w, key, value);
		w.writeCharacters(text);
		w.writeEndElement();
	}

	private static void empty(XMLStreamWriter w, String tag, String key1, String value1, String key2, String value2)
			throws XMLStreamException {
		w.writeEmptyElement(tag);
		attribute(w, key1, value1);
		attribute(w, key2, value2);
	}

	/**
	 * Null values are left out.
	 */
	private static void attribute(XMLStreamWriter w, String key, String value) throws XMLStreamException {
		if (value != null) {
			w.writeAttribute(key, value);
		}
	}
}
