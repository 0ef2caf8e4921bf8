/*
 * Adds identifiers from the id manager to an item record's NLM metadata part, editing the part in
 * place. process parses the part's XML, has NlmProcessorHelper generate ids for the document, then
 * writes the enriched XML back into the same part. Options arrive through setters, and the id
 * manager must be set before processing.
 */
package eu.quavaza.processing.node;

import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.util.nlm.IdentifiedNLM;
import eu.quavaza.util.nlm.NlmProcessorHelper;

import java.io.StringReader;
import java.util.Map;

import org.dom4j.Document;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class ItemRecordToItemRecordWithQuavazaIdNode implements IProcessingNode<ItemRecord, ItemRecord> {

	public static final String AUX_PARAM_ITEM_RECORD_PUBL_TYPE = "item_record:publ_type";
	public static final String AUX_PARAM_ITEM_RECORD_COLLECTIONS_ARRAY = "item_record:collections";
	public static final String AUX_PARAM_ITEM_RECORD_SOURCES_ARRAY = "item_record:sources";
	
	protected IdManagerFacade idManager;
	
	protected boolean enforceSingleArticle = false;
	
	protected boolean prettyPrinting = false;
	
	protected String preferredIssnType = "epub";

	@Override
	public ItemRecord process(ItemRecord src, ProcessContext ctx)
			throws Exception {
		
		// Only the part under this id is read and rewritten; the record's other parts pass through
		// untouched.
		MetadataPart nlmPart = src.getMetadataPart("src/quavaza/metadata/nlm");
		String nlm = nlmPart.getContent();
		Document doc = NlmProcessorHelper.getDocument(new StringReader(nlm));
		// The enforceSingleArticle flag is handed to id generation unchanged.
		Map<NlmProcessorHelper.TYPE_OF_GENERATED_IDS, Identifier> mapOfIds = NlmProcessorHelper.generateCustomIdsForNLM(doc, idManager, enforceSingleArticle);
		IdentifiedNLM result = NlmProcessorHelper.enrichNLMWithCustomIds(doc, prettyPrinting, mapOfIds);
		// Because the existing part is updated, the returned record is the same object that came
		// in.
		nlmPart.setContent(result.getContent());

		return src;
	}

	/**
	 * Marked required because process passes idManager to id generation.
	 */
	@Required
	public void setIdManager(IdManagerFacade idManager) {
		this.idManager = idManager;
	}

	public void setEnforceSingleArticle(boolean enforceSingleArticle) {
		this.enforceSingleArticle = enforceSingleArticle;
	}

	public void setPrettyPrinting(boolean prettyPrinting) {
		this.prettyPrinting = prettyPrinting;
	}

	public void setPreferredIssnType(String preferredIssnType) {
		this.preferredIssnType = preferredIssnType;
	}
	
	
}
