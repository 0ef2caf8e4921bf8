/*
 * Base for enhancement nodes that read document content from storage. Subclasses implement process
 * and fetch a message's parts either as byte arrays or as file handles, both through the storage
 * injected by setStorage. They then clean extracted text with sanitizeText and drop it when
 * isGarbage rejects it. The storage field must be set before either fetch helper is called.
 */
package eu.quavaza.enhancement.pdf;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.util.ByteDescribedStorageContent;
import eu.quavaza.processing.node.util.DescribedStorageContent;
import eu.quavaza.processing.node.util.FileHandleDescribedStorageContent;
import eu.quavaza.service.storage.ContentFileHandle;
import eu.quavaza.service.storage.QuavazaStorage;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.ceon.commons.CeonGeneralException;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;
import pl.edu.sybeto.yadda.tools.textcat.LanguageIdentifierBean;

public abstract class FullTextProcessingAbstractNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	protected QuavazaStorage storage;
	
	@Override
	public abstract EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext ctx) throws Exception;
	
	/**
	 * Null text counts as garbage. Otherwise a fresh language identifier with uncertainty
	 * threshold 0.15 classifies the text, and only the result "**" counts as garbage, so any other
	 * language code keeps the text.
	 */
	protected boolean isGarbage(String text) throws IOException, CeonGeneralException {
		
		if (text == null) {
			return true;
		}
		
		LanguageIdentifierBean langIdentifier = new LanguageIdentifierBean();
		
		langIdentifier.setUncertaintyThreshold(0.15);
		
		String lang = langIdentifier.classify(text);
		
		if (lang.equals("**")) {
			return true;
		}
		
		return false;		
	
	}

	protected List<DescribedStorageContent<byte[]>> getProcessableParts(EnhancerProcessMessage message, String storagePartId) {
		return ByteDescribedStorageContent.fetch(storage, message, storagePartId);
	}
	
	protected List<DescribedStorageContent<ContentFileHandle>> getSavedProcessableParts(EnhancerProcessMessage message, String storagePartId) {
		return FileHandleDescribedStorageContent.fetch(storage, message, storagePartId);
	}
	
	/**
	 * Replaces nonstandard characters in input string with space
	 * Removes following characters:
	 * 	<code>\p{Control}</code> Control characters,
	 *  <code>\p{Cf}</code> Format characters
	 *  <code>\p{Co}</code> Private Use character codes (PUA)
	 *  <code>\p{Cs}</code> Surrogate character codes 
	 *  <code>\p{Cn}</code> Unassigned character codes
	 * @param text input text
	 * @return texts without invalid characters
	 */
	protected String sanitizeText(String text) {
		if (text == null) {
			return text;
		}
		// \p{C} covers all five categories listed above, and each matched character becomes one
		// space, so tabs and line breaks are lost too: "a\tb\nc" becomes "a b c".
		return text.replaceAll("\\p{C}", " ");
	}

	@Required
	public void setStorage(QuavazaStorage storage) {
		this.storage = storage;
	}

}
