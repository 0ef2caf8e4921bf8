/*
 * Contract for turning zbMATH match and ID-lookup responses into the XML result model, either as
 * objects or as marshalled XML text; only the text forms declare MetadataMatcherException.
 */
package eu.quavaza.enhancement.match.zbl.model.factory.xml;

import eu.quavaza.enhancement.match.MetadataMatcherException;
import eu.quavaza.enhancement.match.zbl.model.json.IdLookupResponse;
import eu.quavaza.enhancement.match.zbl.model.json.MatchResponse;
import eu.quavaza.enhancement.match.zbl.model.xml.ZBMathResult;

public interface ZbmathJsonToXmlMapper {
    ZBMathResult convertToZbmathResult(MatchResponse response);
    ZBMathResult convertToZbmathResult(IdLookupResponse response);
    String convertToZbmathResultXml(MatchResponse response) throws MetadataMatcherException;
    String convertToZbmathResultXml(IdLookupResponse response) throws MetadataMatcherException;
}
