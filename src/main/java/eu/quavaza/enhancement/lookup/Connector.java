package eu.quavaza.enhancement.lookup;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;

public abstract class Connector {

  /**
   * Set by calling the overridable getter during construction, so a subclass supplies the logger
   * by overriding getLog. That override runs before the subclass's own fields are initialized.
   */
  protected Logger log = getLog();

  /**
   * Returns the logger used by this connector.
   * 
   * @return logger
   */
  public Logger getLog() {
    return log;
  }

  /**
   * Same pattern as the logger: subclasses provide the query prefixes by overriding getMatchQuery
   * and getLookUpQuery, which run during base construction.
   */
  public String matchQuery = getMatchQuery();
  public String lookUpQuery = getLookUpQuery();

  public String getLookUpQuery() {
    return lookUpQuery;
  }

  public String getMatchQuery() {
    return matchQuery;
  }

  /**
   * Default connection timeout in milliseconds
   */
  protected int connectionTimeoutMillis = 10000;

  /**
   * Default socket timeout in milliseconds
   */
  protected int socketTimeoutMillis = 10000;

  /**
   * Set the connection timeout on the http connection.
   * 
   * @param connectionTimeoutMillis The connection timeout in milliseconds.
   */
  public void setConnectionTimeoutMillis(int connectionTimeoutMillis) {
    this.connectionTimeoutMillis = connectionTimeoutMillis;
  }

  /**
   * Set the socket timeout on the http connection.
   * 
   * @param socketTimeoutMillis The socket timeout in milliseconds.
   */
  public void setSocketTimeoutMillis(int socketTimeoutMillis) {
    this.socketTimeoutMillis = socketTimeoutMillis;
  }

  /**
   * Attempts to get id for reference by sending it to given address
   * 
   * @param reference
   *          bibReference
   * @return response xml
   */
  public String matchQuery(String reference) {
    reference = reference.trim();
    // Collapses every whitespace run, newlines included, into one space, e.g. " A  B\nC " becomes
    // "A B C". A null reference throws at the trim above.
    reference = reference.replaceAll("\\s+", " ");
    HttpClient client = new HttpClient();
    // A fresh client is made per call, so timeout changes take effect on the next query.
    client.getParams().setParameter("http.connection.timeout", connectionTimeoutMillis);
    client.getParams().setParameter("http.socket.timeout", socketTimeoutMillis);

    String encode = null;
    try {
      encode = URIUtil.encodeWithinQuery(reference, "UTF-8");
    } catch (URIException ex) {
      log.error("Error in reference " + reference + " " + ex.getMessage());
      return null;
    }

    String query = matchQuery + encode;

    // Whitespace in the reference was already collapsed, so this targets encoded line feeds
    // elsewhere in the URL, such as in the configured prefix.
    query = query.replace("%0A", "");

    log.debug("Request sent to: {}", query);

    GetMethod method = new GetMethod(query);

    String responseBody = null;

    try {
      int statusCode = client.executeMethod(method);
      // A non-200 status is only logged; the body is still read and returned to the caller.
      if (statusCode != HttpStatus.SC_OK) {
        log.error("Error on query {} ; status line {}", query, method.getStatusLine());
      }
      InputStream responseBodyStream = method.getResponseBodyAsStream();
      responseBody = IOUtils.toString(responseBodyStream, "UTF-8");
    } catch (HttpException ex) {
      log.error("Error on query {} ; message {}", query, ex.getMessage());
    } catch (IOException ex) {
      log.error("Error on query {} ; message {}", query, ex.getMessage());
    } finally {
      // Runs on success and failure, after the body has been read fully into a string.
      method.releaseConnection();
    }
    // Null when encoding failed or the request failed with an I/O or protocol error.
    return responseBody;
  }

  /**
   * Looks up the given id by connecting to the lookup address
   * 
   * @param id
   *          identifier to look up
   * @return response xml
   */
  public String lookUpQuery(String id) {

    String respond = null;

    // The id is appended as given, without the URL encoding that matchQuery applies to its
    // reference.
    String query = lookUpQuery + id;

    HttpClient client = new HttpClient();
    client.getParams().setParameter("http.connection.timeout", connectionTimeoutMillis);
    client.getParams().setParameter("http.socket.timeout", socketTimeoutMillis);

    log.debug("Request sent to: {}", query);

    GetMethod method = new GetMethod(query);

    try {
      // Execute the method.
      int statusCode = client.executeMethod(method);

      if (statusCode != HttpStatus.SC_OK) {
        log.error("Error while lookup id " + id + " " + method.getStatusLine());
      }
      // Read the response body.

      InputStream responseBodyStream = method.getResponseBodyAsStream();

      respond = IOUtils.toString(responseBodyStream, "UTF-8");

    } catch (HttpException ex) {
      log.error("Error while lookup id " + id + " " + ex.getMessage());
    } catch (IOException ex) {
      log.error("Error while lookup id " + id + " " + ex.getMessage());
    } finally {
      method.releaseConnection();
    }

    return respond;
  }
}
