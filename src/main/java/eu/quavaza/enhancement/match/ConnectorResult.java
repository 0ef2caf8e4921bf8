package eu.quavaza.enhancement.match;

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
	 * @return whether the result carries a response to read
	 */
	public boolean isNotEmpty() {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
