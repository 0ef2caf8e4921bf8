/*
 * Sets two fulltext flags on a search element by asking storage about two content parts of the
 * source document. Each lookup runs in its own try block, so a failure in one is logged and leaves
 * that flag false without stopping the other. If the storage was never set, both lookups fail
 * inside their try blocks and both flags stay false.
 */
package eu.quavaza.processing.index.plugin;

import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.QuavazaStorage;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.process.common.index.converters.ConverterPlugin;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Plugin finds and sets the information about the fulltext: remote and local.
 * This plugin needs a reference to QuavazaStorage.
 * 
 * 
 */
public class FulltextFlagPlugin implements ConverterPlugin<SElement> {

	private static final Logger log = LoggerFactory.getLogger(FulltextFlagPlugin.class);

	private QuavazaStorage quavazaStorage;
	@Override
	public void process(EnrichedPayload<YElement> source, SElement target) {
		// Both flags start as false, so a missing part or a failed lookup leaves the flag off.
		target.setRemoteContent(false);
		target.hasContent(false);
		String docId = source.getObject().getId();
		try {
			ContentPartInfo cpi = quavazaStorage.fetchContentPartInfo(docId, "enhanced/quavaza/content/accessible/layered-pdf");
			// Remote content is flagged only when the layered PDF part exists and its specific use
			// allows serving.
			if (cpi != null && isAccessibleContentServable(cpi)) {
				target.setRemoteContent(true);
				log.debug("Accessible fulltext servable for document {}", docId);
			}
		} catch (Exception e) {
			log.error("Fetching accessible fulltext failed for document {} with message {}", source.getId(), e.getMessage());
		}

		try {
			// Local fulltext only needs the extracted part to exist; its specific use is not
			// checked.
			ContentPartInfo cpi = quavazaStorage.fetchContentPartInfo(docId, "extracted/content/quavaza-fulltext");
			if (cpi != null) {
				target.hasContent(true);
				log.debug("Fulltext present for document {}", docId);
			}
		} catch (Exception e) {
			log.error("Fetching fulltext failed for document {} with message {}", source.getId(), e.getMessage());
		}

	}

	private boolean isAccessibleContentServable(ContentPartInfo cpi) {
		// Only the first group of specific-use values is examined: {{"serve"}} gives true, while
		// {{"view"},{"serve"}} gives false.
		String[] specificUse = cpi.getSpecificUse()[0];
		List<String> specificUseAsList = Arrays.asList(specificUse);
		if(specificUseAsList.contains("serve")){
			return true;
		}
		return false;
	}

	/**
	 * Injects QuavazaStorage
	 * 
	 * @param quavazaStorage
	 */
	public void setQuavazaStorage(QuavazaStorage quavazaStorage) {
		this.quavazaStorage = quavazaStorage;
	}
}
