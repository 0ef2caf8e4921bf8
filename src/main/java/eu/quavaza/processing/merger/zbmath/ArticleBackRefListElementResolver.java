/*
 * Finds the /article/back/ref-list element of a document and returns it, first creating any
 * element on that path that is missing. The constructor splits the fixed path once into its
 * growing prefixes. resolve then walks those prefixes in order, so every parent exists before its
 * child is appended.
 */
package eu.quavaza.processing.merger.zbmath;

import eu.quavaza.processing.merger.zbmath.api.ElementResolver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ArticleBackRefListElementResolver implements ElementResolver {
    private static final String XPATH_BACK_REF_LIST = "/article/back/ref-list";
    List<String> partialXpath = new ArrayList<>();

    /**
     * For the fixed path this yields "/", "/article", "/article/back" and
     * "/article/back/ref-list"; StringUtils.split drops the empty token before the leading slash.
     */
    public ArticleBackRefListElementResolver() {
        String[] splitted = StringUtils.split(XPATH_BACK_REF_LIST, '/');
        partialXpath.add("/");
        for (int i = 0; i < splitted.length; i++) {
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j <= i; j++) {
                builder.append("/" + splitted[j]);
            }
            partialXpath.add(builder.toString());
        }
    }

    @Override
    public Element resolve(Document baseNlmDocument) {
        for (int i = 0; i < partialXpath.size(); i++) {
            String currentXPath = partialXpath.get(i);
            if (XPathTools.getNode(baseNlmDocument, currentXPath) == null) {
                String newTagName = currentXPath.substring(currentXPath.lastIndexOf('/') + 1, currentXPath.length());
                Element el = baseNlmDocument.createElement(newTagName);
                // The prefix at i - 1 was already checked on an earlier pass and created if it was
                // missing, so this lookup finds the parent.
                Node n = XPathTools.getNode(baseNlmDocument, partialXpath.get(i - 1));
                n.appendChild(el);
            }
        }
        return (Element) XPathTools.getNode(baseNlmDocument, XPATH_BACK_REF_LIST);
    }
}
