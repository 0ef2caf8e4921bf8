/*
 * Drops from an NLM DOM every ext-link of type zbl-item-id whose text is not a well-formed
 * identifier, editing the document in place and returning the same instance.
 */
package eu.quavaza.enhancement.clean;

import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class ZblLinksRemoverDocumentNode implements IProcessingNode<Document, Document> {

  public static final String ZBL_EXT_LINK_XPATH =
      "//ext-link[@ext-link-type='zbl-item-id']";

  /**
   * Four digits, a dot and five digits; matches() needs the whole text to fit, so 1234.56789 is
   * kept, while 1234.5678 or text with surrounding spaces is removed.
   */
  private final Pattern validZBIdentifierFormat = Pattern.compile("[0-9]{4}\\.[0-9]{5}");

  @Override
  public Document process(final Document input, final ProcessContext ctx) throws Exception {
    deleteWrongZblIdentifiers(input);

    return input;
  }

  protected void deleteWrongZblIdentifiers(final Document nlm) {
    NodeList zblLinkTags;
    try {
      zblLinkTags = XPathAPI.selectNodeList(nlm, ZBL_EXT_LINK_XPATH);
    } catch (TransformerException e) {
      throw new RuntimeException("Unable to find zblinks", e);
    }

    // Walks from the last match to the first, so removing a node does not shift the indexes still
    // to be visited.
    for (int i = zblLinkTags.getLength()  - 1; i >= 0; i--) {
      Node zblLinkTag = zblLinkTags.item(i);
      String zblId = getZblId(zblLinkTag);
      if (!hasValidZblIdentifierFormat(zblId)) {
        removeNode(zblLinkTag);
      }
    }
  }

  private String getZblId(Node zblLinkTag) {
    return zblLinkTag.getTextContent();
  }

  private void removeNode(Node node) {
    node.getParentNode().removeChild(node);
  }

  private boolean hasValidZblIdentifierFormat(String identifier) {
    return validZBIdentifierFormat.matcher(identifier).matches();
  }



}
