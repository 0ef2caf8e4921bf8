/* Stand-in for the framework's YToBibEntryTransformer (pl.edu.sybeto.yadda.analysis.bibref): converts a bwmeta
 * YElement (journal article, book) to a BibEntry; one overload per Y-model variant. */
package pl.edu.sybeto.yadda.analysis.bibref;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;

/**
 * Converts a bwmeta YElement into a {@link BibEntry}.
 */
public class YToBibEntryTransformer {

	/**
	 * Converts an element of the newer Y model.
	 */
	public BibEntry convert(YElement element, Object... hints) throws TransformationException {
		throw new UnsupportedOperationException("TODO: real logic");
	}

	/**
	 * Converts an element of the older Y model.
	 */
	public BibEntry convert(pl.edu.sybeto.model.bwmeta.y.YElement element, Object... hints)
			throws pl.edu.sybeto.model.transformers.TransformationException {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
