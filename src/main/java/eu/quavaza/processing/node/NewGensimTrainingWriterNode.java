/*
 * Groups incoming enriched elements into gensim similarity sessions keyed by language and
 * category, and trains and commits those sessions only when the node is finalized. `store`
 * converts each usable element into a `SimilarityDocument` and collects it in a `SimDocsBuffer`.
 * It then opens one session per language/category pair and hands that group over with
 * `bufferDocuments`, without committing. `finalize` later walks every session the module reports,
 * training each one before committing it.
 */
package eu.quavaza.processing.node;

import eu.quavaza.service.similarity.gensim.QuavazaYElementToSimilarityDocumentConverter;
import eu.quavaza.service.similarity.gensim.GensimSimilarityModule;
import eu.quavaza.service.similarity.gensim.GensimSimilaritySession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.model.EnrichedCategorizedYElement;
import pl.edu.sybeto.yadda.process.node.ICollectionWriterNode;
import pl.edu.sybeto.yadda.process.node.IInitializableFinalizableNode;
import pl.edu.sybeto.yadda.process.node.SimilarityIndexWriterNode;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;
import pl.edu.sybeto.yadda.service2.similarity.module.SimilaritySession;

/**
 * A node which buffers incoming items in gensim similarity sessions grouped
 * by language and category. The sessions are trained and committed when the
 * node is finalized.
 */
public class NewGensimTrainingWriterNode implements ICollectionWriterNode<EnrichedCategorizedYElement>, IInitializableFinalizableNode {
	
	protected final Logger log = LoggerFactory.getLogger(SimilarityIndexWriterNode.class);

	private QuavazaYElementToSimilarityDocumentConverter converter;

	GensimSimilarityModule similarityModule;
	
	public void initialize(ProcessContext ctx) throws Exception {
		
	}
	
	/**
	 * Each session is cast to `GensimSimilaritySession`, so a session of any other type in the
	 * module would fail here with a `ClassCastException`. `train` runs before `commit` for each
	 * session in turn.
	 */
	public void finalize(ProcessContext ctx) throws Exception {
		for (SimilaritySession session : similarityModule.getSessions().values()) {
			((GensimSimilaritySession) session).train();
			session.commit();
		}
	}


	@Override
	public void store(Collection<EnrichedCategorizedYElement> data, ProcessContext ctx) throws Exception {
		SimDocsBuffer buffer = new SimDocsBuffer();
		List<String> toBeDeletedIds = new ArrayList<String>();
		for( EnrichedCategorizedYElement enrichedPayload : data ) {
			YElement element = enrichedPayload.getObject();
			if(enrichedPayload.isDeleted()){
				toBeDeletedIds.add(enrichedPayload.getId());
			}else{
				if (element != null) {
					// Both language and category are needed because the buffer groups by them.
					// Items missing either are logged at debug level and skipped rather than
					// failing the batch.
					if (!StringUtils.isEmpty(enrichedPayload.getLanguage()) && !StringUtils.isEmpty(enrichedPayload.getCategory())) {
						SimilarityDocument doc = converter.convert(enrichedPayload);
						// A failed conversion aborts the whole collection. Nothing has reached any
						// session yet at this point, because sessions are only touched after the
						// loop.
						if (doc == null) {
							throw new YaddaException("Catalog element " + element.getId() + " could not be converted to SimilarityDocument");
						}
						buffer.add(doc);
					} else {
						log.debug("Element " + enrichedPayload.getId() + " has no language or category and is ignored");
					}
				} else {
					throw new YaddaException("Null YElement received.");
				}
			}
		}
		// Only pairs that received at least one document are visited, so no session is opened for
		// an empty group.
		for( String lang : buffer.getLanguages() ) {
			for( String category : buffer.getCategories(lang) ) {
				GensimSimilaritySession session = null;
				try {
					session = (GensimSimilaritySession) similarityModule.openSession(lang, category);
					
					session.bufferDocuments(buffer.getDocuments(lang, category));
					// Clearing the reference marks success, so the `finally` block rolls back only
					// when `openSession` returned but `bufferDocuments` threw. Exceptions from
					// `rollback` are swallowed so the original exception propagates.
					session = null;
				} finally {
					if (session != null) try { session.rollback(); } catch(Exception ignore) {}
				}
			}
		}
	}
	
	@Required
	public void setConverter(QuavazaYElementToSimilarityDocumentConverter converter) {
		this.converter = converter;
	}
	
	public void setSimilarityModule(GensimSimilarityModule similarityModule) {
		this.similarityModule = similarityModule;
	}
}
