/*
 * Builds a BibEntry from an NLM element-citation for reference matching. It sets the type to book
 * or article, then adds author, title, year and pages fields in that order. Authors come from
 * structured name elements, or, only when the citation has none, from string-name text split into
 * separate authors. The title comes from a direct article-title child, with inline formulas
 * reduced to their tex-math text so the MathML alternative is dropped.
 */
package eu.quavaza.enhancement.match;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.analysis.bibref.BibEntry;

/**
 * Class for converting {@link org.w3c.dom.Element} citation into
 * {@link pl.edu.sybeto.yadda.analysis.bibref.BibEntry} object. It is used for
 * reference matching.
 */
public class ElementCitation2BibEntry {
    /**
     * Creates {@link pl.edu.sybeto.yadda.analysis.bibref.BibEntry} object from
     * nlm element-citation.
     * 
     * @param elementCitation
     *            {@link org.w3c.dom.Element} representing nlm
     *            element-citation
     * @return {@link pl.edu.sybeto.yadda.analysis.bibref.BibEntry} object
     */
    public static BibEntry convert(Element elementCitation) {
        BibEntry bibEntry = new BibEntry();
        String type = elementCitation.getAttribute("publication-type");
        // Any publication-type other than exactly "book" becomes "article", including a missing
        // attribute, for which getAttribute returns the empty string.
        bibEntry = setBibEntryType(bibEntry, type);        

        putAuthorsIntoBibEntry(bibEntry, elementCitation);

        Node articleTitle = getArticleTitleFromCitation(elementCitation);
        if (articleTitle != null) {
            bibEntry.addField("title", cutOutMMLLeavingTex(articleTitle));
        }

        // getElementsByTagName searches all descendants, so each year element in the citation adds
        // its own year field; none found adds nothing. The page-range lookup below works the same
        // way.
        NodeList year = elementCitation.getElementsByTagName("year");
        putIntoBibEntry(bibEntry, year, "year");

        NodeList pageRange = elementCitation.getElementsByTagName("page-range");
        putIntoBibEntry(bibEntry, pageRange, "pages");

        return bibEntry;
    }    
    
    /**
     * This method cuts out MathML expressions leaving Tex formula.
     * 
     * @param text
     *            {@link org.w3c.dom.Node}
     * @return text in String
     */
    public static String cutOutMMLLeavingTex(Node text) {
        // When the node itself is an inline formula, only its tex-math text is returned.
        if ("inline-formula".equals(text.getNodeName())) {
            return extractTex(text, "");
        }
        String textWithoutMML = "";
        // Only direct children are tested for inline-formula; any other child adds its full text
        // content. For example, "Sum of " + formula(alternatives/tex-math "\sum x") + " terms"
        // gives "Sum of \sum x terms".
        for (int i = 0; i < text.getChildNodes().getLength(); i++) {
            Node fragment = text.getChildNodes().item(i);
            if ("inline-formula".equals(fragment.getNodeName())) {
                textWithoutMML = extractTex(fragment, textWithoutMML);
            } else {
                textWithoutMML = textWithoutMML + fragment.getTextContent();
            }
        }
        return textWithoutMML;
    }    
    
    /**
     * Retrieves article-title node from citation node.
     * 
     * @param citation
     *            bibref citation node
     * @return {@link org.w3c.dom.Node} with article-title
     */
    private static Node getArticleTitleFromCitation(Element citation) {
        // Unlike the year and page-range lookups, only direct children are searched. The first
        // article-title wins, and null means no title field is added.
        NodeList children = citation.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if ("article-title".equals(child.getNodeName())) {
                return child;
            }
        }
        return null;
    }


    
    private static BibEntry setBibEntryType(BibEntry bibEntry, String type) {
        if (type != null && type.equals("book")) {
            bibEntry.setType("book");
        } else {
            bibEntry.setType("article");
        }
        return bibEntry;
    }

    private static BibEntry putAuthorsIntoBibEntry(BibEntry bibEntry, Element elementCitation) {
        // A name element lacking surname or given-names uses an empty string for that part, so a
        // name holding only surname Smith gives the author "Smith, ".
        NodeList nodeList = elementCitation.getElementsByTagName("name");
        if (nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element item = (Element) nodeList.item(i);
                String surname = "";
                String givenname = "";
                NodeList surnames = item.getElementsByTagName("surname");
                if (surnames.getLength() > 0) {
                    surname = surnames.item(0).getTextContent();
                }
                NodeList givennames = item.getElementsByTagName("given-names");
                if (givennames.getLength() > 0) {
                    givenname = givennames.item(0).getTextContent();
                }
                String fullname = surname + ", " + givenname;
                bibEntry.addField("author", fullname);
            }
        } else {
            NodeList stringNames = elementCitation.getElementsByTagName("string-name");
            for (int i = 0; i < stringNames.getLength(); i++) {
                Node item = stringNames.item(i);
                // Splitting on ".," removes the period before each comma. For example, "Smith
                // J.,Doe A." splits into "Smith J" and "Doe A."; the loop below restores the
                // period on all but the last piece. Text without ".," stays as a single author.
                String[] split = item.getTextContent().split("\\.,");
                if (split.length > 1) {
                    for (int j = 0; j < split.length-1; j++) {
                        split[j] = split[j].concat(".");
                    }
                }
                for(String s : split) {
                    bibEntry.addField("author", s);                    
                }
            }
        }
        return bibEntry;
    }

    private static BibEntry putIntoBibEntry(BibEntry bibEntry, NodeList nodeList, String field) {
        for (int i = 0; i < nodeList.getLength(); i++) {
            bibEntry.addField(field, nodeList.item(i).getTextContent());
        }
        return bibEntry;
    }

    /**
     * Adds one node's text content as a single value of the given field.
     */
    private static BibEntry putIntoBibEntry(BibEntry bibEntry, Node node, String field) {
        bibEntry.addField(field, node.getTextContent());
        return bibEntry;
    }    
    
    private static String extractTex(Node fragment, String textWithoutMML) throws DOMException {
        // Only tex-math elements directly inside an alternatives child of the formula are
        // appended. A formula without them adds nothing, so its text is lost from the result.
        for (int j = 0; j < fragment.getChildNodes().getLength(); j++) {
            Node alias = fragment.getChildNodes().item(j);
            if ("alternatives".equals(alias.getNodeName())) {
                for (int k = 0; k < alias.getChildNodes().getLength(); k++) {
                    Node mathTag = alias.getChildNodes().item(k);
                    if ("tex-math".equals(mathTag.getNodeName())) {
                        textWithoutMML = textWithoutMML + mathTag.getTextContent();
                    }
                }
            }
        }
        return textWithoutMML;
    }
}
