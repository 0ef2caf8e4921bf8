/* Stand-in for the zbMATH and MathSciNet matching services (www.zentralblatt-math.org/quavaza/{match,lookup},
 * the zbMATH JSON API, www.ams.org/batchmref): one local HTTP server that searches a small file of bibliographic
 * records (stubs/data/bibrecords.tsv) and answers in the formats the match and lookup packages parse. */
package eu.quavaza.stub.matching;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Local matching server on the loopback interface. Requests (GET, the value %-encoded UTF-8):
 * <ul>
 * <li>{@code /quavaza/match?query=TEXT}, {@code /quavaza/lookup?zblid=ID}: zbMATH XML
 * ({@code <ZBMath-result><item id="...">...</item></ZBMath-result>}, no match: {@code <ZBMath-result/>});</li>
 * <li>{@code /json/match?query=TEXT}, {@code /json/lookup?zblid=ID}: zbMATH JSON ({@code {"results":[{"zbl_id":...}]}},
 * {@code {"result":{"zbl_id":...}}});</li>
 * <li>{@code /batchmref?qdata=<mref_batch>...}: MathSciNet batch match, the items answered with an {@code mrid}
 * when found.</li>
 * </ul>
 * A lookup of an unknown id answers 404. A reference matches the record whose title words (of three characters or
 * more) it holds for the most part, at least three quarters, when it also holds the first author's surname or the
 * year.
 */
public class MatchingServer {

	private static final Logger log = LoggerFactory.getLogger(MatchingServer.class);

	private static final String ZBL_ID = "zbl", MR_ID = "mr", YEAR = "year", AUTHORS = "authors", TITLE = "title",
			JOURNAL = "journal", SHORT_TITLE = "short_title", ISSN = "issn", VOLUME = "volume", ISSUE = "issue",
			PAGES = "pages", PUBLISHER = "publisher", ISBN = "isbn", MSC = "msc", KEYWORDS = "keywords";

	private static final List<String> COLUMNS = Arrays.asList(ZBL_ID, MR_ID, YEAR, AUTHORS, TITLE, JOURNAL,
			SHORT_TITLE, ISSN, VOLUME, ISSUE, PAGES, PUBLISHER, ISBN, MSC, KEYWORDS);

	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();

	private final ObjectMapper json = new ObjectMapper();

	private HttpServer server;

	/**
	 * Starts a server on the loopback interface; port 0 takes a free port.
	 */
	public static MatchingServer start(int port, File recordsFile) throws IOException {
		MatchingServer matchingServer = new MatchingServer();
		for (String line : FileUtils.readLines(recordsFile, "UTF-8")) {
			if (StringUtils.isNotBlank(line) && !line.startsWith("#")) {
				String[] values = line.split("\t", -1);
				Map<String, String> record = new LinkedHashMap<String, String>();
				for (int i = 0; i < COLUMNS.size(); i++) {
					record.put(COLUMNS.get(i), i < values.length ? values[i].trim() : "");
				}
				matchingServer.records.add(record);
			}
		}
		matchingServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		matchingServer.server.createContext("/", matchingServer::handle);
		matchingServer.server.start();
		log.info("Matching server with {} records at {}", matchingServer.records.size(), matchingServer.getBaseUrl());
		return matchingServer;
	}

	/**
	 * Runs the server: {@code [port [records file]]}, by default 8090 and stubs/data/bibrecords.tsv.
	 */
	public static void main(String[] args) throws IOException {
		MatchingServer matchingServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
				new File(args.length > 1 ? args[1] : "stubs/data/bibrecords.tsv"));
		System.out.println("Matching server listening at " + matchingServer.getBaseUrl());
	}

	/**
	 * @return e.g. "http://127.0.0.1:8090"
	 */
	public String getBaseUrl() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String rawQuery = StringUtils.defaultString(exchange.getRequestURI().getRawQuery());
		String value = URLDecoder.decode(StringUtils.substringAfter(rawQuery, "="), "UTF-8");
		log.debug("{} {}", path, value);
		int status = 200;
		String body;
		try {
			boolean jsonApi = path.startsWith("/json/");
			if (path.endsWith("/batchmref")) {
				body = mrBatch(value);
			} else if (path.endsWith("/match")) {
				Map<String, String> record = match(value);
				body = jsonApi ? "{\"results\":[" + (record == null ? "" : zbJson(record)) + "]}" : zbXml(record);
			} else if (path.endsWith("/lookup")) {
				Map<String, String> record = find(ZBL_ID, value);
				status = record == null ? 404 : 200;
				body = jsonApi ? "{\"result\":" + (record == null ? "{}" : zbJson(record)) + "}" : zbXml(record);
			} else {
				status = 404;
				body = "";
			}
		} catch (Exception e) {
			log.warn("Bad request " + exchange.getRequestURI(), e);
			status = 400;
			body = "";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * The record best matching a free-text reference, or null.
	 */
	private Map<String, String> match(String reference) {
		Set<String> words = new HashSet<String>(words(reference));
		Map<String, String> best = null;
		double bestScore = 0.75;
		for (Map<String, String> record : records) {
			List<String> titleWords = new ArrayList<String>();
			for (String word : words(record.get(TITLE))) {
				if (word.length() >= 3) {
					titleWords.add(word);
				}
			}
			int found = 0;
			for (String word : titleWords) {
				found += words.contains(word) ? 1 : 0;
			}
			double score = titleWords.isEmpty() ? 0 : (double) found / titleWords.size();
			List<String> surname = words(StringUtils.substringBefore(record.get(AUTHORS), ","));
			if (score >= bestScore && (words.containsAll(surname) || words.contains(record.get(YEAR)))) {
				best = record;
				bestScore = score;
			}
		}
		return best;
	}

	private Map<String, String> find(String column, String value) {
		for (Map<String, String> record : records) {
			if (record.get(column).equalsIgnoreCase(StringUtils.trimToEmpty(value))) {
				return record;
			}
		}
		return null;
	}

	/**
	 * Lower-case words without diacritics.
	 */
	private static List<String> words(String text) {
		String plain = Normalizer.normalize(StringUtils.defaultString(text), Normalizer.Form.NFD)
				.replaceAll("\\p{M}", "").toLowerCase();
		List<String> words = new ArrayList<String>();
		for (String word : plain.split("[^\\p{Alnum}]+")) {
			if (word.length() > 0) {
				words.add(word);
			}
		}
		return words;
	}

	/**
	 * Answers each mref_item of the batch, adding the mrid of the record its inref matches.
	 */
	private String mrBatch(String qdata) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		org.w3c.dom.NodeList items = factory.newDocumentBuilder().parse(new InputSource(new StringReader(qdata)))
				.getElementsByTagName("mref_item");
		StringBuilder sb = new StringBuilder("<mref_batch>");
		for (int i = 0; i < items.getLength(); i++) {
			org.w3c.dom.Element item = (org.w3c.dom.Element) items.item(i);
			String inref = text(item, "inref");
			Map<String, String> record = match(inref);
			sb.append("<mref_item outtype=\"").append(esc(item.getAttribute("outtype"))).append("\"><inref>")
					.append(esc(inref)).append("</inref><myid>").append(esc(text(item, "myid"))).append("</myid>");
			if (record != null) {
				// Only the matched record's mrid is added to the item; the AMS batchmref service
				// also returns the matched reference itself, formatted in the item's outtype,
				// which this server never does.
				sb.append("<mrid>").append(record.get(MR_ID)).append("</mrid>");
			}
			sb.append("</mref_item>");
		}
		return sb.append("</mref_batch>").toString();
	}

	private static String text(org.w3c.dom.Element parent, String name) {
		org.w3c.dom.NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	/**
	 * A ZBMath-result document with the record as its item, or empty.
	 */
	private String zbXml(Map<String, String> r) {
		if (r == null) {
			return "<ZBMath-result schema-version=\"1.3\"/>";
		}
		StringBuilder sb = new StringBuilder("<ZBMath-result schema-version=\"1.3\"><item id=\"").append(r.get(ZBL_ID))
				.append("\"><title><encoding type=\"tex\">").append(esc(r.get(TITLE))).append("</encoding></title><authors>");
		for (String author : authors(r)) {
			sb.append("<author><name><encoding type=\"tex\">").append(esc(author)).append("</encoding></name></author>");
		}
		sb.append("</authors><source><citation>").append(esc(citation(r))).append("</citation>");
		if (r.get(JOURNAL).isEmpty()) {
			sb.append("<book><title><encoding type=\"tex\">").append(esc(r.get(TITLE))).append("</encoding></title><isbn>")
					.append(esc(r.get(ISBN))).append("</isbn></book>");
		} else {
			sb.append("<serial><title><encoding type=\"tex\">").append(esc(r.get(JOURNAL))).append("</encoding></title>")
					.append(element("short-title", r.get(SHORT_TITLE))).append(element(VOLUME, r.get(VOLUME)))
					.append(element(ISSUE, r.get(ISSUE))).append(element(PAGES, r.get(PAGES)))
					.append(element(ISSN, r.get(ISSN))).append("</serial>");
		}
		sb.append("<publisher><encoding type=\"tex\">").append(esc(r.get(PUBLISHER))).append("</encoding></publisher>")
				.append(element(YEAR, r.get(YEAR))).append("</source><classification>");
		for (String msc : StringUtils.split(r.get(MSC))) {
			sb.append(element(MSC, msc));
		}
		sb.append("</classification><keywords>");
		for (String keyword : StringUtils.split(r.get(KEYWORDS), ';')) {
			sb.append(element("keyword", keyword.trim()));
		}
		// Every item is reported in English whatever the record holds, whereas zbMATH gives each
		// document's own language.
		return sb.append("</keywords><language>English</language></item></ZBMath-result>").toString();
	}

	/**
	 * The record as a zbMATH API result object, zbl_id first.
	 */
	private String zbJson(Map<String, String> r) throws IOException {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("zbl_id", r.get(ZBL_ID));
		result.put(TITLE, r.get(TITLE));
		result.put(AUTHORS, authors(r));
		result.put(PUBLISHER, r.get(PUBLISHER));
		result.put(YEAR, r.get(YEAR));
		result.put(KEYWORDS, Arrays.asList(StringUtils.stripAll(StringUtils.split(r.get(KEYWORDS), ';'))));
		result.put("msc_codes", Arrays.asList(StringUtils.split(r.get(MSC))));
		result.put("source", citation(r));
		result.put(PAGES, r.get(PAGES));
		Map<String, String> part = new LinkedHashMap<String, String>();
		if (r.get(JOURNAL).isEmpty()) {
			part.put(TITLE, r.get(TITLE));
			part.put(ISBN, r.get(ISBN));
			result.put("book", part);
		} else {
			part.put(TITLE, r.get(JOURNAL));
			part.put(SHORT_TITLE, r.get(SHORT_TITLE));
			part.put(ISSN, r.get(ISSN));
			part.put(VOLUME, r.get(VOLUME));
			part.put(ISSUE, r.get(ISSUE));
			result.put(JOURNAL, part);
		}
		return json.writeValueAsString(result);
	}

	private static List<String> authors(Map<String, String> r) {
		return Arrays.asList(StringUtils.stripAll(StringUtils.split(r.get(AUTHORS), ';')));
	}

	/**
	 * zbMATH's source line, e.g. "Ann. Math. (2) 54, 286-295 (1951)." or "Addison-Wesley (1968)."
	 */
	private static String citation(Map<String, String> r) {
		if (r.get(JOURNAL).isEmpty()) {
			return r.get(PUBLISHER) + " (" + r.get(YEAR) + ").";
		}
		return r.get(SHORT_TITLE) + " " + r.get(VOLUME) + (r.get(ISSUE).isEmpty() ? "" : ", No. " + r.get(ISSUE)) + ", "
				+ r.get(PAGES) + " (" + r.get(YEAR) + ").";
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	private static String esc(String text) {
		return StringEscapeUtils.escapeXml(text);
	}
}
