/* Stand-in for the processing framework's ProcessContext (pl.edu.sybeto.yadda.process.ctx): the per-run context the
 * host passes into every node call, carrying named auxiliary run parameters. */
package pl.edu.sybeto.yadda.process.ctx;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-run context holding the auxiliary parameters of a run.
 */
public class ProcessContext {

	private final Map<String, String> auxParams = new HashMap<String, String>();

	/**
	 * Returns the value of an auxiliary parameter, or null when it is not set.
	 */
	public String getAuxParam(String name) {
		return auxParams.get(name);
	}

	/**
	 * Tells whether an auxiliary parameter is set.
	 */
	public boolean containsAuxParam(String name) {
		return auxParams.containsKey(name);
	}

	/**
	 * Sets an auxiliary parameter (host side).
	 */
	public void setAuxParam(String name, String value) {
		auxParams.put(name, value);
	}
}
