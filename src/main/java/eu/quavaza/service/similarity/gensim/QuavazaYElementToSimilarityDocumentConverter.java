package eu.quavaza.service.similarity.gensim;

import pl.edu.sybeto.yadda.process.common.bwmeta.simcat.YElementToSimilarityDocumentConverter;

/**
 * Converts a categorized YElement into a document for similarity training, as the framework's converter does.
 */
public class QuavazaYElementToSimilarityDocumentConverter extends YElementToSimilarityDocumentConverter {
}
