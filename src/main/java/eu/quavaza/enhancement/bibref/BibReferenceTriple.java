/*
 * Immutable value object for one citation link. equals and hashCode compare all three fields, so
 * triples with the same citing id, position and cited id count as one in the sets the relation
 * manager returns.
 */
package eu.quavaza.enhancement.bibref;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Citation relation: the citation at a 1-based position in a document refers to another
 * document.
 */
public class BibReferenceTriple implements Serializable {

	private static final long serialVersionUID = 2307335905817744262L;

	private final String documentId;
	/**
	 * Boxed, so it may be null; EqualsBuilder treats two nulls as equal.
	 */
	private final Integer bibReferencePosition;
	private final String bibReferenceId;

	public BibReferenceTriple(String documentId, Integer bibReferencePosition, String bibReferenceId) {
		this.documentId = documentId;
		this.bibReferencePosition = bibReferencePosition;
		this.bibReferenceId = bibReferenceId;
	}

	/**
	 * @return id of the citing document
	 */
	public String getDocumentId() {
		return documentId;
	}

	public Integer getBibReferencePosition() {
		return bibReferencePosition;
	}

	/**
	 * @return id of the cited document
	 */
	public String getBibReferenceId() {
		return bibReferenceId;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false without a cast.
		if (!(obj instanceof BibReferenceTriple)) {
			return false;
		}
		BibReferenceTriple other = (BibReferenceTriple) obj;
		// Both builders take the fields in the same order, which keeps equal triples at equal hash
		// codes.
		return new EqualsBuilder().append(documentId, other.documentId)
				.append(bibReferencePosition, other.bibReferencePosition)
				.append(bibReferenceId, other.bibReferenceId).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(documentId).append(bibReferencePosition).append(bibReferenceId)
				.toHashCode();
	}
}
