package eu.quavaza.enhancement.match;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Interface for metadata matcher. Used for matching document metadata and
 * references metadata.
 */
public interface MetadataMatcher {
    /**
     * Matches metadata of the document using external matching service.
     * 
     * @param id
     *            document id used for logging only
     * @param nlm
     *            nlm of the document, must contain metadata at least the
     *            biggest possible amount.
     * @return MatchedMetadataHolder
     */
    public MatchedMetadataHolder matchDocumentMetadata(String id, String nlm) throws TransformationException,
            ParserConfigurationException, SAXException, IOException, TransformerException;


    /**
     * Matches metadata of the each of the document references using external
     * matching service. Returns updated document nlm with references
     * transformed according to provided format.
     * 
     * @param id
     *            document id used for logging only
     * @param nlm
     *            nlm of the document, must contain metadata at least the
     *            biggest possible amount.
     * @return updated document nlm
     */
    public String matchReferencesMetadata(String id, String nlm) throws TransformationException, ParserConfigurationException,
            SAXException, IOException, TransformerException;


    /** Returns metadata match statistics object. */
    public MetadataMatchStats getStats();
}
