/*
 * Message carried through the deduplication nodes for one source document. It holds the candidate
 * documents to compare against and collects the pairs judged to be duplicates, each with its
 * similarity.
 */
package eu.quavaza.processing.message.deduplication;

import eu.quavaza.service.deduplication.model.DuplicateDocument;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DeduplicationProcessMessage implements Serializable {
	
	private static final long serialVersionUID = 6421566385693715509L;
	DuplicateDocument source;
	/**
	 * Null until set; toString and any consumer that iterates it need it set first.
	 */
	Set<DuplicateDocument> possibleDuplicates;
	/**
	 * DuplicatesHolder does not override equals or hashCode, so this set compares by identity and
	 * adding the same pair twice keeps two entries.
	 */
	Set<DuplicatesHolder> foundDuplicates = new HashSet<DuplicatesHolder>();
	
	
	public DeduplicationProcessMessage(DuplicateDocument input) {
		this.source = input;
	}

	public DuplicateDocument getSource() {
		return source;
	}

	public void setSource(DuplicateDocument source) {
		this.source = source;
	}

	public Set<DuplicateDocument> getPossibleDuplicates() {
		return possibleDuplicates;
	}

	public void setPossibleDuplicates(Set<DuplicateDocument> possibleDuplicates) {
		this.possibleDuplicates = possibleDuplicates;
	}
	
	/**
	 * Every pair found has the source's quavaza id as doc1 and the candidate's id as doc2.
	 */
	public void addDuplicate(String doc2Id,double similarity) {
		this.foundDuplicates.add(new DuplicatesHolder(this.source.getQuavazaId(), doc2Id, similarity));
	}

	public boolean hasFoundDuplicates(){
		return !this.foundDuplicates.isEmpty();
	}
	
	public Set<DuplicatesHolder> getFoundDuplicates() {
		return foundDuplicates;
	}
	
	@Override
	public String toString() {
		return "DeduplicationProcessMessage [sourceDocument="+source+"]"+
				"[possibleDuplicatesCount = "+possibleDuplicates.size()+"]"+
					"["+foundDuplicates+"]";
	}
	
	/**
	 * Being an inner class, each holder keeps a reference to its enclosing message, and
	 * serializing a holder serializes that message too.
	 */
	public class DuplicatesHolder implements Serializable{
		
		private static final long serialVersionUID = 1L;
		String doc1Id;
		String doc2Id;
		double similarity;
		
		public DuplicatesHolder(String doc1, String doc2, double similarity) {
			super();
			this.doc1Id = doc1;
			this.doc2Id = doc2;
			this.similarity = similarity;
		}

		public String getDoc1Id() {
			return doc1Id;
		}

		public String getDoc2Id() {
			return doc2Id;
		}
		
		public double getSimilarity() {
			return similarity;
		}
		
		@Override
		public String toString() {
			// Formats as [doc1-doc2:similarity], for example [a-b:0.97].
			return "["+doc1Id+"-"+doc2Id+":"+similarity+"]";
		}
		
	}
	
}
