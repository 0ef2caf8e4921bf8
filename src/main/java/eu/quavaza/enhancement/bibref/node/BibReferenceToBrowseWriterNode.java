/*
 * Syncs the browse relations for the message's id with the reference triples the message carries:
 * each carried triple is set, and any stored triple it no longer carries is removed afterwards.
 */
package eu.quavaza.enhancement.bibref.node;

import eu.quavaza.enhancement.bibref.BibReferenceBrowseRelationManager;
import eu.quavaza.enhancement.bibref.BibReferenceTriple;
import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.util.Set;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IWriterNode;

public class BibReferenceToBrowseWriterNode implements IWriterNode<EnhancerProcessMessage> {
		
	private BibReferenceBrowseRelationManager bibReferenceRelationManager;

	@Override
	public void store(EnhancerProcessMessage data, ProcessContext ctx) throws Exception {
		
		Set<BibReferenceTriple> browseReferences = bibReferenceRelationManager.getReferences(data.getId());
		
		for (BibReferenceTriple triple : data.getBibReferences()) {
			bibReferenceRelationManager.setReference(triple);
			// Relies on BibReferenceTriple equality, so a carried triple that is already stored
			// stays out of the removal pass.
			browseReferences.remove(triple);
		}
		
		for (BibReferenceTriple triple : browseReferences) {
			bibReferenceRelationManager.removeReference(triple);
		}
	}
	
	public void setBibReferenceRelationManager(BibReferenceBrowseRelationManager bibReferenceRelationManager) {
		this.bibReferenceRelationManager = bibReferenceRelationManager;
	}
}
