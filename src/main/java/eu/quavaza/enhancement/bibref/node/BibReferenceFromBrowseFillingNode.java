/*
 * Replaces the message's bib references with the triples the browse relation manager returns for
 * the message id, keeping only those whose document id equals that id.
 */
package eu.quavaza.enhancement.bibref.node;

import eu.quavaza.enhancement.bibref.BibReferenceBrowseRelationManager;
import eu.quavaza.enhancement.bibref.BibReferenceTriple;
import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.util.HashSet;
import java.util.Set;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class BibReferenceFromBrowseFillingNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	private BibReferenceBrowseRelationManager bibReferenceRelationManager;
	
	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage input, ProcessContext ctx) throws Exception {
		Set<BibReferenceTriple> references = bibReferenceRelationManager.getReferences(input.getId());
		// A fresh set is used, so references set by earlier steps are discarded even when nothing
		// matches.
		input.setBibReferences(new HashSet<>());
		for(BibReferenceTriple triple:references){
			// Other triples returned for this id, whose document id differs, are dropped here.
			if(input.getId().equals(triple.getDocumentId())){
				input.getBibReferences().add(triple);
			}
		}
		return input;
	}
	
	public void setBibReferenceRelationManager(BibReferenceBrowseRelationManager bibReferenceRelationManager) {
		this.bibReferenceRelationManager = bibReferenceRelationManager;
	}

}
