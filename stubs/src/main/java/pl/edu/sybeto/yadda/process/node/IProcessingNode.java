/* Stand-in for the processing framework's IProcessingNode (pl.edu.sybeto.yadda.process.node): one transform step of a
 * pipeline, called by the host once per item. */
package pl.edu.sybeto.yadda.process.node;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * A pipeline step turning one input item into one output item.
 */
public interface IProcessingNode<I, O> {

	/**
	 * Processes one item.
	 */
	O process(I input, ProcessContext ctx) throws Exception;
}
