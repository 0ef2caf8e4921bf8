/* Stand-in for the processing framework's IInitializableFinalizableNode (pl.edu.sybeto.yadda.process.node): lifecycle
 * hooks the host calls once before and once after a run. */
package pl.edu.sybeto.yadda.process.node;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * A node with run lifecycle hooks.
 */
public interface IInitializableFinalizableNode {

	/**
	 * Called once before a run.
	 */
	void initialize(ProcessContext ctx) throws Exception;

	/**
	 * Called once after a run.
	 */
	void finalize(ProcessContext ctx) throws Exception;
}
