/*
 * Holds a list of ZbmathResult matches and exposes its first entry as the single result.
 */
package eu.quavaza.enhancement.match.zbl.model.json;

import java.util.List;

public class MatchResponse {
	private List<ZbmathResult> results;

	public List<ZbmathResult> getResults() {
		return results;
	}

	public void setResults(List<ZbmathResult> results) {
		this.results = results;
	}

	public boolean isNotEmpty() {
		return this.results != null && !this.results.isEmpty();
	}

	/**
	 * Returns null when the list is null or empty; otherwise returns element 0, so any later
	 * matches are ignored.
	 */
	public ZbmathResult getSingleResult() {
		if (this.isNotEmpty()) {
			return this.results.get(0);
		} else {
			return null;
		}
	}
}
