/* Stand-in for the processing framework's ISourceIteratorBuilder (pl.edu.sybeto.yadda.process.iterator): builds the
 * source iterator of a run. */
package pl.edu.sybeto.yadda.process.iterator;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * Builds a source iterator and its id extractor.
 */
public interface ISourceIteratorBuilder<T> {

	/**
	 * Builds the iterator for a run.
	 */
	ISourceIterator<T> build(ProcessContext ctx) throws Exception;

	/**
	 * Returns the extractor of item ids.
	 */
	IIdExtractor<T> getIdExtractor();
}
