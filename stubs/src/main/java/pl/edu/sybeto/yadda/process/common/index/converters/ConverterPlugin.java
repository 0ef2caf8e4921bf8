/* Stand-in for the processing framework's ConverterPlugin (pl.edu.sybeto.yadda.process.common.index.converters): a hook
 * the YElement-to-index converter calls for each element so plugins can add data. */
package pl.edu.sybeto.yadda.process.common.index.converters;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;

/**
 * Adds data from a source element to the converted target.
 */
public interface ConverterPlugin<T> {

	/**
	 * Processes one source element into its target.
	 */
	void process(EnrichedPayload<YElement> source, T target);
}
