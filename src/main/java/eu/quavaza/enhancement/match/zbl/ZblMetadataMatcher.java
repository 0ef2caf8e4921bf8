/*
 * Checks and corrects zbMATH ids that an NLM document already holds as zbl-item-id ext-links. For
 * each such node the text is normalized and confirmed by an id lookup; if that fails, a match is
 * tried from the surrounding reference. The outcome is a ZbmathResponse with status VALID, INVALID
 * or UNKNOWN, and it decides whether the link is rewritten, removed or left alone. Each outcome
 * also bumps a counter in the inherited stats.
 */
package eu.quavaza.enhancement.match.zbl;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.enhancement.match.AbstractMetadataMatcher;
import eu.quavaza.enhancement.match.ConnectorResult;
import eu.quavaza.enhancement.match.MatchingMode;
import eu.quavaza.enhancement.match.MetadataMatcherException;
import eu.quavaza.enhancement.match.MetadataMatcherUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.commons.lang3.StringUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZblMetadataMatcher extends AbstractMetadataMatcher {
    
    /** Identifies external id of item from zbMATH as a record property. */
    private static final String ZBL_ITEM_ID = "zbl-item-id";
    
    /** XPath used for retrieving external zbMATH ids included in JATS file */
    protected static final String ZBL_EXT_LINK_XPATH = "ext-link[@ext-link-type='" + ZBL_ITEM_ID + "']";
    
    /** Location part related to zbMATH integration  */
    protected static final String ZBL_LINK_PREFIX = "http://www.zentralblatt-math.org/zmath/en/advanced/?q=an:";
    
    /**
     * The alternatives are tried in order at each position: a dotted id with 2, 4 and 2 digits,
     * then one with 4 and 5 digits, then a plain number of up to eight digits. setZbmathIdPattern
     * can replace the pattern.
     */
    private Pattern zbmathIdPattern = Pattern.compile("([0-9]{2}\\.[0-9]{4}\\.[0-9]{2})|([0-9]{4}\\.[0-9]{5})|([0-9]{1,8})");

    @Override
    protected NodeList getExtLinkNodes(Node parentNode) throws TransformerException {
        return XPathAPI.selectNodeList(parentNode, ZBL_EXT_LINK_XPATH);
    }
    
    @Override
    protected String getExtLinkPrefix() {
        return ZBL_LINK_PREFIX;
    }

    @Override
    protected String getExtLinkType() {
        return ZBL_ITEM_ID;
    }

    @Override
    protected String getExtLinkEnhancedBy(MatchingMode matchingType) {
        return (matchingType == MatchingMode.REFERENCE) ? "zbl-match-ref" : "zbl-match-doc";
    }
    
    @Override
    protected String handleSingleExtLinkNode(String documentId, String nlm, Document nlmDocument, Node extLinkNode,
            MatchingMode matchingMode) throws TransformerException {
        String currentZbId = extLinkNode.getTextContent();
        ZbmathResponse response = confirmZbmathId(currentZbId);
        // Both INVALID and UNKNOWN fall back to reference matching. Only a VALID match replaces
        // the response, so an UNKNOWN lookup stays UNKNOWN even when the match says INVALID, and
        // the link is then kept.
        if (response.getStatus() != ZbmathIdStatus.VALID) {
            ZbmathResponse matchResponse = zbmathMatch(documentId, nlm, extLinkNode, matchingMode);
            if (matchResponse.getStatus() == ZbmathIdStatus.VALID) {
                logger.debug("Existing zbmath id is replaced by new one: {} -> {}", currentZbId, matchResponse.getZbmathId());
                response = matchResponse;
            }
        }
        // INVALID and UNKNOWN carry an empty result, so only a VALID id reaches this branch. The
        // check compares against the raw node text, so "Zbl 1234.56789" confirmed as 1234.56789 is
        // rewritten to the bare id.
        if (response.hasDifferentZbmathId(currentZbId)) {
            MetadataMatcherUtils.updateExtLink((Element)extLinkNode, response.getZbmathId(), getExtLinkPrefix(), getExtLinkEnhancedBy(matchingMode));
        } else if (response.getStatus() == ZbmathIdStatus.INVALID) {
            MetadataMatcherUtils.removeExtLink(extLinkNode);
        }
        return response.getResponse();
    }

    /**
     * Uses the ext-link's parent node as the reference context. A missing or empty reply gives
     * UNKNOWN with no counter, a reply without an id gives INVALID, a parse failure gives UNKNOWN,
     * and any id gives VALID.
     */
    private ZbmathResponse zbmathMatch(String documentId, String nlm, Node extLinkNode, MatchingMode matchingMode) {
        ZbmathResponse response;
        ConnectorResult lookupResponse = lookupByReference(documentId, nlm, extLinkNode.getParentNode(), matchingMode);
        if (lookupResponse != null && lookupResponse.isNotEmpty()) {
            try {
                MatchResult result = getMatchResultFromMatchResponse(lookupResponse.getResponseBody());
                if (result.isEmpty()) {
                    stats.incrementNoMatchResult();
                    response = ZbmathResponse.INVALID;
                } else {
                    stats.incrementSuccessfulMatch();
                    response = new ZbmathResponse(result);
                }
            } catch (MetadataMatcherException e) {
                response = ZbmathResponse.UNKNOWN;
                stats.incrementResponseParsingErrors();
                logger.warn("Match response parsing error", e);
            }
        } else {
            response = ZbmathResponse.UNKNOWN;
        }
        return response;
    }

    /**
     * Text that does not normalize to exactly one id is INVALID with no lookup made. Otherwise 404
     * means INVALID, 200 is parsed, and any other status or a null result is UNKNOWN, which never
     * removes the link.
     */
    private ZbmathResponse confirmZbmathId(String zbmathId) {
        ZbmathResponse response;
        String normalizedZbmathId = normalizeId(zbmathId);
        if (StringUtils.isEmpty(normalizedZbmathId)) {
            logger.debug("Invalid zbmath id is ignored ({})", zbmathId);
            response = ZbmathResponse.INVALID;
            stats.incrementInvalidIds();
        } else {
            ConnectorResult lookupResponse = lookupById(normalizedZbmathId);
            if (lookupResponse == null) {
                response =  ZbmathResponse.UNKNOWN;
            } else if (lookupResponse.getHttpStatus() == 404) {
                response = ZbmathResponse.INVALID;
                stats.incrementIdNotFoundResult();
            } else if (lookupResponse.getHttpStatus() == 200) {
                // The raw text is passed on, not the normalized id, so an id that only lost
                // surrounding text also counts as fixed.
                response = processIdLookupResponse(zbmathId, lookupResponse.getResponseBody());
            } else {
                response = ZbmathResponse.UNKNOWN;
                logger.debug("Unexpected HTTP status of id lookup query: {}", lookupResponse.getHttpStatus());
            }
        }
        return response;
    }

    private ZbmathResponse processIdLookupResponse(String zbmathId, String responseBody) {
        ZbmathResponse response;
        try {
            MatchResult result = getMatchResultFromIdLookupResponse(responseBody);
            if (result.isEmpty()) {
                response = ZbmathResponse.INVALID;
                stats.incrementIdNotFoundResult();
            } else {
                response = new ZbmathResponse(result);
                stats.incrementExistingMatchConfirmation();
                if (!result.getId().equals(zbmathId)) {
                    stats.incrementFixedIds();
                    logger.debug("Existing zbmath id fixed: {} -> {}", zbmathId, result.getId());
                }
            }
        } catch (MetadataMatcherException e) {
            response = ZbmathResponse.UNKNOWN;
            stats.incrementResponseParsingErrors();
            logger.warn("Id lookup response parsing error", e);
        }
        return response;
    }
    
    /**
     * Returns the single match, or "" if there is none or more than one. For example "Zbl
     * 1234.56789" gives 1234.56789, while "1234.56789, 99" finds a second match, 99, and gives "".
     */
    private String normalizeId(String zbmathId) {
        Matcher matcher = zbmathIdPattern.matcher(zbmathId);
        String result = "";
        if (matcher.find()) {
            result = matcher.group();
            if (matcher.find()) {
                result = "";
            }
        }
        return result;
    }
    
    @Override
    protected String prepareQuery(String stringQuery, String recordId) {
        return stringQuery;
    }

    /**
     * Reads the id attribute of the first item under ZBMath-result and keeps the whole XML as
     * metadata. A missing item or attribute gives EMPTY, because getAttribute returns "" for an
     * absent attribute. Any parse or XPath error is rethrown as MetadataMatcherException.
     */
    @Override
    protected MatchResult getMatchResultFromIdLookupResponse(String response) throws MetadataMatcherException {
        MatchResult result = MatchResult.EMPTY;
        if (StringUtils.isNotEmpty(response)) {
            try {
                Document doc = XmlUtils.xmlToDocument(response);
                Node itemNode = XPathAPI.selectSingleNode(doc, "//ZBMath-result/item");
                if (itemNode instanceof Element) {
                    String id = ((Element)itemNode).getAttribute("id");
                    if (StringUtils.isNotEmpty(id)) {
                        result = new MatchResult(id, response);
                    }
                }
            } catch (Exception e) {
                throw new MetadataMatcherException("Error when processing ZBMath-result XML", e);
            }
        }
        return result;
    }

    public void setZbmathIdPattern(String pattern) {
        this.zbmathIdPattern = Pattern.compile(pattern);
    }
    
    /**
     * VALID means a confirmed or matched id, INVALID means the link may be removed, and UNKNOWN
     * means no decision could be made, so the link is kept.
     */
    private enum ZbmathIdStatus {
        VALID,
        INVALID,
        UNKNOWN;
    }

    /**
     * Pairs a status with its MatchResult; the shared INVALID and UNKNOWN instances hold EMPTY,
     * which keeps hasDifferentZbmathId false for them.
     */
    private static class ZbmathResponse {
        ZbmathIdStatus status;
        MatchResult matchResult;
        static final ZbmathResponse INVALID = new ZbmathResponse(ZbmathIdStatus.INVALID);
        static final ZbmathResponse UNKNOWN = new ZbmathResponse(ZbmathIdStatus.UNKNOWN);
        
        ZbmathResponse(ZbmathIdStatus status) {
            this(status, MatchResult.EMPTY);
        }
        
        ZbmathResponse(MatchResult matchResult) {
            this(ZbmathIdStatus.VALID, matchResult);
        }
        
        ZbmathResponse(ZbmathIdStatus status, MatchResult matchResult) {
            this.status = status;
            // Null becomes EMPTY, so the getters below need no null checks.
            this.matchResult = matchResult != null ? matchResult : MatchResult.EMPTY;
        }
        
        ZbmathIdStatus getStatus() {
            return status;
        }
        
        /**
         * Returns the zbmath id of the match result.
         */
        String getZbmathId() {
            return matchResult.getId();
        }

        String getResponse() {
            return matchResult.getMatchMetadata();
        }
        
        boolean hasDifferentZbmathId(String id) {
            return !matchResult.isEmpty() && !matchResult.getId().equals(id);
        }
    }


}
