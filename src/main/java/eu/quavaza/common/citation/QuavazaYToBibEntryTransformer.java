package eu.quavaza.common.citation;

import pl.edu.sybeto.yadda.analysis.bibref.YToBibEntryTransformer;

/**
 * Converts YElements to BibEntries for the Quavaza citation styles.
 */
public class QuavazaYToBibEntryTransformer extends YToBibEntryTransformer {
}
