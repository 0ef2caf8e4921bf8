/* Stand-in for the processing framework's IWriterNode (pl.edu.sybeto.yadda.process.node): a sink for one item at a
 * time. */
package pl.edu.sybeto.yadda.process.node;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * A sink storing one item per call.
 */
public interface IWriterNode<T> {

	/**
	 * Stores one item.
	 */
	void store(T data, ProcessContext ctx) throws Exception;
}
