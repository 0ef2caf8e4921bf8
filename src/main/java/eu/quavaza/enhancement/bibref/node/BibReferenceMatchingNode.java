/*
 * Sets the message's bib references to the union of both matcher lookups run on the message's NLM
 * string, replacing any earlier set.
 */
package eu.quavaza.enhancement.bibref.node;

import eu.quavaza.enhancement.bibref.BibReferenceMatcher;
import eu.quavaza.enhancement.bibref.BibReferenceTriple;
import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.util.HashSet;
import java.util.Set;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class BibReferenceMatchingNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	private BibReferenceMatcher bibReferenceMatcher;
	
	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage input, ProcessContext ctx) throws Exception {
		String nlm = input.getMessageNLM();
		Set<BibReferenceTriple> referencedTriples = bibReferenceMatcher.matchBibReferencedIds(nlm);
		Set<BibReferenceTriple> referencingTriples = bibReferenceMatcher.matchBibReferencingIds(nlm);
		
		// A HashSet merges the two results, so a triple found by both lookups is kept once, as
		// decided by BibReferenceTriple's equals and hashCode.
		Set<BibReferenceTriple> triples = new HashSet<BibReferenceTriple>();
		triples.addAll(referencedTriples);
		// A null referencing result is treated as empty.
		if(referencingTriples!=null){
			triples.addAll(referencingTriples);
		}
		input.setBibReferences(triples);
		
		return input;
	}

	public void setBibReferenceMatcher(BibReferenceMatcher bibReferenceMatcher) {
	    this.bibReferenceMatcher = bibReferenceMatcher;
    }
	
	
}
