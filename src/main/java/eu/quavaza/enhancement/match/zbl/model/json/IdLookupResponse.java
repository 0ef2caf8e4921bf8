/*
 * Holds the single ZbmathResult of an id lookup; isNotEmpty only checks that a result was set.
 */
package eu.quavaza.enhancement.match.zbl.model.json;

public class IdLookupResponse {
	private ZbmathResult result;

	public ZbmathResult getResult() {
		return result;
	}

	public void setResult(ZbmathResult result) {
		this.result = result;
	}

	public boolean isNotEmpty() {
		return this.result != null;
	}

}
