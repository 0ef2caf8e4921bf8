package eu.quavaza.processing.node;

import eu.quavaza.service.relation.QuavazaRelationService;

import java.util.List;
import java.util.Set;

import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;

/**
 * Builds relation-index documents for the levels of the journal hierarchy.
 */
public class JournalHierarchyHelper extends HierarchyToRSHelper {

	public JournalHierarchyHelper(QuavazaRelationService service, Set<String> mscCodes) {
		super(service, mscCodes);
	}

	@Override
	public List<RelationIndexDocument> agregateInfo() {
		throw new UnsupportedOperationException("TODO: real logic");
	}

	@Override
	public List<RelationIndexDocument> process(EnrichedPayload<YElement>[] data, YElementToRelationServiceWriter.Cache cache) {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
