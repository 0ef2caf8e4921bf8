/*
 * Reads zbMATH JSON replies by binding them with the injected ObjectMapper to MatchResponse or
 * IdLookupResponse. The id comes from the bound result, and the reply converted to XML by
 * jsonToXmlMapper becomes the match metadata. Id checking and link updates are inherited from
 * ZblMetadataMatcher, and setObjectMapper must be called before any reply is parsed.
 */
package eu.quavaza.enhancement.match.zbl;

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.quavaza.enhancement.match.AbstractMetadataMatcher;
import eu.quavaza.enhancement.match.MetadataMatcherException;
import eu.quavaza.enhancement.match.zbl.model.factory.xml.DefaultZbmathJsonToXmlMapper;
import eu.quavaza.enhancement.match.zbl.model.factory.xml.ZbmathJsonToXmlMapper;
import eu.quavaza.enhancement.match.zbl.model.json.IdLookupResponse;
import eu.quavaza.enhancement.match.zbl.model.json.MatchResponse;
import eu.quavaza.enhancement.match.zbl.model.json.ZbmathResult;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class ZbmathMetadataMatcher extends ZblMetadataMatcher {
	
	private ObjectMapper objectMapper;
	private ZbmathJsonToXmlMapper jsonToXmlMapper = new DefaultZbmathJsonToXmlMapper();

	/**
	 * Uses only the single result of a non-empty, non-null reply. If its zbl id is blank, EMPTY is
	 * returned and no XML is built. Jackson binding failures are IOExceptions and are rethrown as
	 * MetadataMatcherException.
	 */
	@Override
	protected MatchResult getMatchResultFromMatchResponse(String json) throws MetadataMatcherException {
        MatchResult result = MatchResult.EMPTY;
		if (StringUtils.isNotEmpty(json)) {
			try {
				MatchResponse response = objectMapper.readValue(json, MatchResponse.class);
				if (response != null && response.isNotEmpty()) {
					ZbmathResult zbmathResult = response.getSingleResult();
					String id = zbmathResult.getZblId();
					if (StringUtils.isNotEmpty(id)) {
						String xml = jsonToXmlMapper.convertToZbmathResultXml(response);
						result = new MatchResult(id, xml);
					}
				}
			} catch (IOException e) {
				throw new MetadataMatcherException("unexpected error during match response parsing", e);
			}
		}
		return result;
    }

	/**
	 * Same flow for a lookup reply: the id comes from its result object, and the whole reply, not
	 * just that result, is converted to XML.
	 */
	@Override
	protected MatchResult getMatchResultFromIdLookupResponse(String json) throws MetadataMatcherException {
		MatchResult result = MatchResult.EMPTY;
        if (StringUtils.isNotEmpty(json)) {
			try {
				IdLookupResponse response = objectMapper.readValue(json, IdLookupResponse.class);
				if (response.isNotEmpty()) {
					String id = response.getResult().getZblId();
					if (StringUtils.isNotEmpty(id)) {
						String xml = jsonToXmlMapper.convertToZbmathResultXml(response);
						result = new MatchResult(id, xml);
					}
				}
			} catch (IOException e) {
				throw new MetadataMatcherException("unexpected error during id lookup response parsing", e);
			}
        }
		return result;
	}

	public void setObjectMapper(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
	}

}
