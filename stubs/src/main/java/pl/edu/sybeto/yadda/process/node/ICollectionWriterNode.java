/* Stand-in for the processing framework's ICollectionWriterNode (pl.edu.sybeto.yadda.process.node): a batch sink at
 * the end of a pipeline. */
package pl.edu.sybeto.yadda.process.node;

import java.util.Collection;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * A sink storing a batch of items per call.
 */
public interface ICollectionWriterNode<T> {

	/**
	 * Stores a batch of items.
	 */
	void store(Collection<T> data, ProcessContext ctx) throws Exception;
}
