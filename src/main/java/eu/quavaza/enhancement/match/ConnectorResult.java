package eu.quavaza.enhancement.match;

import org.apache.commons.lang.StringUtils;

/**
 * HTTP status and body of a query to a matching service.
 */
public class ConnectorResult {

	private final int httpStatus;
	private final String responseBody;

	public ConnectorResult(int httpStatus, String responseBody) {
		this.httpStatus = httpStatus;
		this.responseBody = responseBody;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public String getResponseBody() {
		return responseBody;
	}

	/**
	 * @return whether the result carries a response body to read, whatever its status
	 */
	public boolean isNotEmpty() {
		// Null and "" give false. The HTTP status is not looked at, so an error body counts too.
		return StringUtils.isNotEmpty(responseBody);
	}
}
