/*
 * Parses zbMATH JSON replies by walking the tokens of a Jackson parser, while inheriting the
 * ext-link checking and id normalization of ZblMetadataMatcher. A match reply must be an object
 * whose first field is results, holding an array, and a lookup reply an object whose first field
 * is result, holding an object. A shared walker then reads zbl_id from that item. setJsonFactory
 * must be called before any reply is parsed.
 */
package eu.quavaza.enhancement.match.zbl;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import eu.quavaza.enhancement.match.AbstractMetadataMatcher;
import eu.quavaza.enhancement.match.MetadataMatcherException;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class ZblJsonApiMetadataMatcher extends ZblMetadataMatcher {

    private static final String F_RESULTS = "results";
    private static final String F_RESULT = "result";
    private static final String F_ID = "zbl_id";
    
    private JsonFactory jsonFactory;

	/**
	 * Only the first element of results is read. A shape mismatch throws MetadataMatcherException,
	 * parser I/O errors are wrapped in one, and an empty reply returns EMPTY without parsing. The
	 * id is stored with null as its metadata.
	 */
	@Override
	protected MatchResult getMatchResultFromMatchResponse(String response) throws MetadataMatcherException {
        MatchResult result = MatchResult.EMPTY;
        if (StringUtils.isNotEmpty(response)) {
            JsonParser parser = null;
            try {
                parser = jsonFactory.createParser(response);
                if (parser.nextToken() != JsonToken.START_OBJECT) {
                    throw new MetadataMatcherException(
                            "expected start of main object but was: " + parser.getText());
                }
                // Field order matters: results must be the very first field of the top-level
                // object, so a reply that starts with any other field is rejected.
                parser.nextToken(); // current token === "results"
                if (!currentTokenIsFieldName(parser, F_RESULTS)) {
                    throw new MetadataMatcherException(
                            "expected \"results\" field name but was: " + parser.getText());
                }
                if (parser.nextToken() != JsonToken.START_ARRAY) {
                    throw new MetadataMatcherException(
                            "expected start of results list but was: " + parser.getText());
                }
                // For {"results":[]} the next token is END_ARRAY and the result stays EMPTY; a
                // first element that is not an object, such as a string, is an error.
                if (parser.nextToken() == JsonToken.START_OBJECT) { // not empty list
                    String id = getIdFromResultItem(parser);
                    if (StringUtils.isNotEmpty(id)) {
                        result = new MatchResult(id, null);
                    }
                } else { // empty list
                    if (parser.getCurrentToken() != JsonToken.END_ARRAY) {
                        throw new MetadataMatcherException(
                                "expected end of empty list but was: " + parser.getText());
                    }
                }
            } catch (IOException e) {
                throw new MetadataMatcherException("unexpected error during match response parsing", e);
            } finally {
                // Runs on every exit, including the exceptions thrown above; closeQuietly accepts
                // the null that is left when createParser itself fails.
                IOUtils.closeQuietly(parser);
            }
        }
        return result;
    }

    /**
     * Same checks as the match parser, but for a single result object; an item without a non-empty
     * zbl_id gives EMPTY.
     */
    @Override
    protected MatchResult getMatchResultFromIdLookupResponse(String response) throws MetadataMatcherException {
        MatchResult result = MatchResult.EMPTY;
        if (StringUtils.isNotEmpty(response)) {
            JsonParser parser = null;
            try {
                parser = jsonFactory.createParser(response);
                if (parser.nextToken() != JsonToken.START_OBJECT) {
                    throw new MetadataMatcherException(
                            "expected start of main object but was: " + parser.getText());
                }
                parser.nextToken(); // current token === "result"
                if (!currentTokenIsFieldName(parser, F_RESULT)) {
                    throw new MetadataMatcherException(
                            "expected \"result\" field name but was: " + parser.getText());
                }
                if (parser.nextToken() != JsonToken.START_OBJECT) {
                    throw new MetadataMatcherException(
                            "expected start of result object but was: " + parser.getText());
                }
                String id = getIdFromResultItem(parser);
                if (StringUtils.isNotEmpty(id)) {
                    result = new MatchResult(id, null);
                }
            } catch (IOException e) {
                throw new MetadataMatcherException("unexpected error during id lookup response parsing", e);
            } finally {
                IOUtils.closeQuietly(parser);
            }
        }
        return result;
	}

	/**
	 * Requires both a FIELD_NAME token and matching text, so a string value that equals name does
	 * not count.
	 */
	private boolean currentTokenIsFieldName(
			JsonParser parser,
			String name) throws IOException {
		return parser.getCurrentToken() == JsonToken.FIELD_NAME &&
				name.equals(parser.getText());
	}

	private boolean currentTokenIsEndObject(
			JsonParser parser) throws JsonParseException, IOException {
		return parser.getCurrentToken() == JsonToken.END_OBJECT;
	}

	/**
	 * Assumption: current token is START_OBJECT. Nested objects and arrays are skipped whole, so
	 * only the item's own zbl_id field is read.
	 */
	private String getIdFromResultItem(
			JsonParser parser) throws JsonParseException, IOException {
		String id = null;
		// Trace for {"title":"t","refs":[1,2],"zbl_id":"9"}: the steps land on FIELD_NAME title,
		// then VALUE_STRING t, then FIELD_NAME refs; START_ARRAY is skipped to END_ARRAY, the next
		// token is FIELD_NAME zbl_id, and the loop stops.
		do {
			if (parser.nextToken() == JsonToken.START_OBJECT || parser.getCurrentToken() == JsonToken.START_ARRAY) {
				parser.skipChildren();
				// The step past the closing token is needed because the loop condition tests the
				// current token; after a skipped value the parser sits on the next field name or
				// on the item's END_OBJECT.
				parser.nextToken();
			}
		} while (!currentTokenIsFieldName(parser, F_ID) &&
				!currentTokenIsEndObject(parser));
		if (currentTokenIsFieldName(parser, F_ID)) {
			// nextTextValue returns text only when the value is a JSON string, so a numeric zbl_id
			// gives null and the item counts as unmatched.
			id = parser.nextTextValue();
		}
		return id;
	}

	public void setJsonFactory(JsonFactory jsonFactory) {
		this.jsonFactory = jsonFactory;
	}

}
