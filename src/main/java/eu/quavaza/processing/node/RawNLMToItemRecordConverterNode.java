/*
 * Turns raw NLM XML into an `ItemRecord` keyed by a generated identifier, tagged with provider and
 * collection, and holding the NLM as its only metadata part. `process` parses the reader, has the
 * id manager generate ids, and then either writes those ids into the document or, on raw import,
 * takes the document id from them. `initialize` must run first because it loads the pub-id type,
 * collection name and raw-import flag from aux params; `finalize` clears them again.
 */
package eu.quavaza.processing.node;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.util.nlm.IdentifiedNLM;
import eu.quavaza.util.nlm.NlmConstants;
import eu.quavaza.util.nlm.NlmProcessorHelper;
import eu.quavaza.util.nlm.NlmProcessorHelper.TYPE_OF_DOCUMENT;
import eu.quavaza.util.nlm.NlmProcessorHelper.TYPE_OF_GENERATED_IDS;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.jaxen.JaxenException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.xml.sax.SAXException;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IInitializableFinalizableNode;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class RawNLMToItemRecordConverterNode implements IProcessingNode<Reader, ItemRecord>, IInitializableFinalizableNode {

	private final Logger log = LoggerFactory.getLogger(RawNLMToItemRecordConverterNode.class);
	
	/**
	 * Aux-param keys read by `initialize`; the first two are mandatory and the third is optional.
	 */
	public static final String AUX_PARAM_NLM_PUB_ID_TYPE = "pub-id-type"; 
	public static final String AUX_PARAM_ITEM_RECORD_COLLECTION_NAME = "collection-name"; 
	public static final String AUX_PARAM_NLM_RAW_IMPORT = "raw-import";
	
	
	protected IdManagerFacade idManager;
	
	/**
	 * Passed to the helper whenever the document is serialized back to a string.
	 */
	protected boolean prettyPrinting = false;
	
	protected String pubIdType;
	
	protected String collectionName;
	
	protected boolean rawImport = false;

	@Override
	public ItemRecord process(Reader input, ProcessContext ctx) throws Exception {
		Document doc = NlmProcessorHelper.getDocument(input);
		Map<TYPE_OF_GENERATED_IDS, Identifier> mapOfIds = NlmProcessorHelper.generateCustomIdsForNLM(doc, idManager, pubIdType);
		IdentifiedNLM identifiedNlm = getIdentifiedNlm(doc, prettyPrinting, mapOfIds);
		return buildItemRecord(identifiedNlm);
	}

	protected ItemRecord buildItemRecord(IdentifiedNLM identifiedNLM) throws Exception {
		Identifier id = identifiedNLM.getId();
		String nlmContent = identifiedNLM.getContent();
		// The record id is the identifier value only; the identifier type is not kept on the
		// record.
		ItemRecord record = new ItemRecord(id.getValue());
		Set<String> tags = record.getTags();
		
		try {
			// The provider is read from a re-parse of the serialized content, so it sees any ids
			// written into the document. A value such as "ABC" becomes the tag "provider#abc". A
			// null value adds no tag, while a parse failure is rethrown with a message naming the
			// provider requirement.
			String provider = NlmProcessorHelper.stringValue(NlmProcessorHelper.parseNLM(nlmContent), "//custom-meta-group/custom-meta[contains(meta-name,'provider')]/meta-value", NlmConstants.XLINK_NAMESPACE);
			if (provider != null) {
				provider = provider.toLowerCase();
				tags.add("provider#" + provider);
			}
		} catch (DocumentException e) {
			log.debug("There were problems with parsing NLM for document: {}", id.getValue());		   
			throw new DocumentException ("Provider name must be included in metadata file.", e);
		}
		// Always added, even when the provider tag is absent. Example: collection "books" gives
		// "collection#books".
		tags.add("collection#" + collectionName);
		//raw imports are not tagged as identified
		if(!rawImport){
			tags.add("identified");
		}
		// The record holds exactly one metadata part, under "src/quavaza/metadata/nlm". It replaces
		// any metadata list the record had.
		List<MetadataPart> metadata = new ArrayList<MetadataPart>(1);
		metadata.add(new MetadataPart(id.getValue(), "src/quavaza/metadata/nlm",nlmContent));
		record.setMetadata(metadata);
		
		return record;
	}

	
	private IdentifiedNLM getIdentifiedNlm(Document doc, boolean prettyPrinting,
			Map<TYPE_OF_GENERATED_IDS, Identifier> mapOfIds)
			throws JaxenException, QuavazaServiceException, DocumentException,
			SAXException, IOException {
		IdentifiedNLM identifiedNlm;
		
		// Without raw import, the helper writes the generated ids into the document and returns
		// the identified NLM.
		if(!rawImport){
			identifiedNlm = NlmProcessorHelper.enrichNLMWithCustomIds(doc, prettyPrinting, mapOfIds);
		} else {
			//on raw import the document id is taken from the generated ids
			TYPE_OF_DOCUMENT documentType = NlmProcessorHelper.getDocumentType(doc);		
			
			TYPE_OF_GENERATED_IDS idType = null;
			
			// Articles from journals and from books both use the generated article id, and books
			// use the generated book id. Any other document type fails the item.
			switch(documentType) {
				case ARTICLE_FROM_JOURNAL:
					idType = TYPE_OF_GENERATED_IDS.GENERATED_ARTICLE_ID;
					break;
				case ARTICLE_FROM_BOOK:
					idType = TYPE_OF_GENERATED_IDS.GENERATED_ARTICLE_ID;
					break;				
				case BOOK:
					idType = TYPE_OF_GENERATED_IDS.GENERATED_BOOK_ID;				
					break;				
				default:
					throw new DocumentException("Document is neither article nor book");
			}
			// The identifier type is fixed to "quavaza-id". A map lacking an entry for the chosen
			// type causes a `NullPointerException` here.
			Identifier docIdentifier = new Identifier("quavaza-id",mapOfIds.get(idType).getValue());
			identifiedNlm = new IdentifiedNLM(docIdentifier,NlmProcessorHelper.documentToString(doc, prettyPrinting));			
		}
		return identifiedNlm;
	}

	@Required
	public void setIdManager(IdManagerFacade idManager) {
		this.idManager = idManager;
	}

	public void setPrettyPrinting(boolean prettyPrinting) {
		this.prettyPrinting = prettyPrinting;
	}

	@Override
	public void initialize(ProcessContext ctx) throws Exception {
		// A blank or missing pub-id type aborts initialization, since id generation in `process`
		// depends on it.
		this.pubIdType = (String)ctx.getAuxParam(AUX_PARAM_NLM_PUB_ID_TYPE);
		if(StringUtils.isBlank(this.pubIdType)){
			throw new Exception(String.format("%s aux param can not be empty", AUX_PARAM_NLM_PUB_ID_TYPE));
		}
		
		this.collectionName = (String)ctx.getAuxParam(AUX_PARAM_ITEM_RECORD_COLLECTION_NAME);
		if(StringUtils.isBlank(this.collectionName)){
			throw new Exception(String.format("%s aux param can not be empty", AUX_PARAM_ITEM_RECORD_COLLECTION_NAME));
		}
		// `Boolean.valueOf` yields false for a missing param or any text other than "true" in any
		// case, so raw import is off unless explicitly requested.
		this.rawImport = Boolean.valueOf((String)ctx.getAuxParam(AUX_PARAM_NLM_RAW_IMPORT));
		
	}

	@Override
	public void finalize(ProcessContext ctx) throws Exception {
		// Resetting these means a later run must call `initialize` again before `process`.
		this.pubIdType = null;
		this.collectionName = null;
		this.rawImport = false;
	}

}
