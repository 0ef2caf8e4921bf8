package eu.quavaza.processing.deduplication.node;

import com.thoughtworks.xstream.XStream;

import eu.quavaza.processing.index.plugin.model.SPageHolder;
import eu.quavaza.service.deduplication.model.Identifier;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.ceon.search.model.indexing.impl.IndexDocumentImpl;
import pl.edu.sybeto.yadda.process.bwmeta.index.SObject2IndexDocumentConverter;
import pl.edu.sybeto.yadda.search.model.SDate;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SElementContributor;
import pl.edu.sybeto.yadda.search.model.SObject;

/**
 * Slightly customized version of a converter of SElements into bwmeta-index documents with serializedPublication field, for deduplicator purposes
 */
public class DeduplicationSObject2IndexDocumentConverter extends SObject2IndexDocumentConverter {
	
	private XStream xstream;

	@Override
	public IndexDocument convert(SObject sobject) {
		// Only ELEMENT objects are converted; any other type throws IllegalArgumentException.
		switch (sobject.getType()) {
		case ELEMENT:
			return this.convertElementInternal((SElement)sobject);
		default:
			throw new IllegalArgumentException("Unknown SObject type ("+ sobject.getType() +")");
		}
	}
	
	/**
	 * Builds an index document keyed by the element's external id, with title, year and authors
	 * fields. The whole QuavazaDeduplicateDocument is serialized by XStream into
	 * "serializedPublication", so setXstream must have been called first.
	 */
	protected IndexDocumentImpl convertElementInternal(SElement el) {
		IndexDocumentImpl doc = new IndexDocumentImpl();
		QuavazaDeduplicateDocument duplicateDocument = new QuavazaDeduplicateDocument();
		setPages(duplicateDocument,el);
		doc.setId(el.getExtId());
		duplicateDocument.setIdentifiers(getIdentifiers(el));

		String title = el.getDefaultName();
		addField(doc, "title", title, 1);
		duplicateDocument.setOrginalTitle(title);
		
		SDate date = el.getPublishDate();
		if (date != null) {
			// The year field and the publication date are set only when a concrete date is
			// present.
			if (date.getDate() != null) {
				Calendar cal = new GregorianCalendar();
				cal.setTime(date.getDate());
				String pubYear = Integer.toString(cal.get(Calendar.YEAR));
				addField(doc, "year", pubYear, 1);
				duplicateDocument.setPublicationDate(date.getDate());
			}
		}
		
		StringBuilder authorCoauthor = new StringBuilder();
		if (el.getPersons() != null) {
		    for (SElementContributor cont : el.getPersons()) {
                if (SElement.isAuthor(cont) || SElement.isCoauthor(cont)) {
                    // Names are joined with a trailing space, so two authors give "First Last
                    // First Last ". The deduplicate document gets each name as its own entry.
                    authorCoauthor.append(getFirstAndLastName(cont) + " ");
                    duplicateDocument.addAuthorFullName(getFirstAndLastName(cont));
                }
            }
		}
		// A blank string adds no authors field.
		addField(doc, "authors", authorCoauthor.toString(), 1);
		doc.addField("serializedPublication", xstream.toXML(duplicateDocument));
		return doc;
	}

	protected void setPages(QuavazaDeduplicateDocument duplicateDocument,
			SElement el) {
		Object otherData[] = el.getOtherData();
		if(otherData!=null){
			for(Object obj:otherData){
				setFirstPage(duplicateDocument, obj);
				setLastPage(duplicateDocument, obj);
			}
		}
	}

	
	private void setFirstPage(QuavazaDeduplicateDocument duplicateDocument,
			Object obj) {
		if(obj instanceof SPageHolder){
			SPageHolder spage = (SPageHolder) obj;
			// UNDEFINED page holders count as a first page. When several holders match, the last
			// one in otherData wins.
			if(SPageHolder.SPageType.FIRST_PAGE.equals(spage.getType()) || SPageHolder.SPageType.UNDEFINED.equals(spage.getType())){
				duplicateDocument.setFirstPage(spage.getValue());
			}
		}
	}
	private void setLastPage(QuavazaDeduplicateDocument duplicateDocument,
			Object obj) {
		if(obj instanceof SPageHolder){
			SPageHolder spage = (SPageHolder) obj;
			if(SPageHolder.SPageType.LAST_PAGE.equals(spage.getType())){
				duplicateDocument.setLastPage(spage.getValue());
			}
		}
	}

	private final static List<Identifier> getIdentifiers(SElement el) {
		List<Identifier> ids = new LinkedList<Identifier>();
		for (String id : el.getIds()) {
			// Ids without "###" are dropped. The id is split at the whole "###", keeping empty
			// tokens, so "doi###10.1/x" gives "doi" and "10.1/x", and "doi###a#b" keeps "a#b".
			// Only the first two tokens are used.
			if (StringUtils.contains(id, "###")) {
				String[] schemaAndId = StringUtils.splitByWholeSeparatorPreserveAllTokens(id, "###");
				ids.add(new QuavazaDuplicateIdentifier(schemaAndId[0], schemaAndId[1]));
			}
		}
		return ids;
	}
	
	private final static String getFirstAndLastName(SElementContributor contributor) {
        StringBuilder buf = new StringBuilder();
        if (StringUtils.isNotBlank(contributor.getFirstName())) {
            buf.append(contributor.getFirstName());
            buf.append(" ");
        }
        if (StringUtils.isNotBlank(contributor.getLastName())) {
            buf.append(contributor.getLastName());
        }
        return buf.toString().trim();		
	}
	
	private final static void addField(IndexDocumentImpl doc, String field, String value, int priority) {
		if (!StringUtils.isBlank(value)) {
        	// priority is the number of times the value is added, and blank values are never
        	// added.
        	for (int i=0; i<priority; ++i) {
        		doc.addField(field, value);
        	}
		}
	}
	
	private final static void addFields(IndexDocumentImpl doc, String field, List<String> values, int priority) {
		if (values != null && values.size() > 0) {
        	for (String val: values) {
        		DeduplicationSObject2IndexDocumentConverter.addField(doc, field, val, priority);
        	}
		}
	}

	public void setXstream(XStream xstream) {
		this.xstream = xstream;
	}
}
