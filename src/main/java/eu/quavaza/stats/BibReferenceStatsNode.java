/*
 * Builds a one-line citation-year summary for an NLM article carried by an enhancer message. The
 * publication year comes from the first year element under pub-date. Each element-citation or
 * mixed-citation then gives one year, in document order. Example: id "a", publication year "2001"
 * and reference years "1999" and "0" give "a#2001#2#[1]#1999#[2]#0#".
 */
package eu.quavaza.stats;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class BibReferenceStatsNode implements IProcessingNode<EnhancerProcessMessage, String>{

	/**
	 * Group 1 is a year from 1700 to 2029 with a non-digit on each side. "(1999)" matches, but a
	 * year at the very start or end of the text, or inside "12345", does not.
	 */
	private final static Pattern pattern = Pattern.compile("\\D(1[789]\\d{2}|200\\d{1}|20[12]\\d)\\D");
	
	/*
	 * @see pl.edu.sybeto.yadda.process.node.IProcessingNode#process(java.lang.Object, pl.edu.sybeto.yadda.process.ctx.ProcessContext)
	 */
	@Override
	public String process(EnhancerProcessMessage message,
			ProcessContext processContext) throws Exception {
		String messageNLM = message.getMessageNLM();
		String id = message.getId();
		return getStats(messageNLM,id);
	}
	
	String getStats(String nlm, String id) throws Exception{
		// The NLM string is parsed into a DOM here, so XML that does not parse raises an exception
		// out of process.
		Document doc = XmlUtils.xmlToDocument(nlm);
		String pubYear = getPubYear(doc);
		
		String xElementOrMixedCitation = "//element-citation | //mixed-citation";
		NodeList elementOrMixedCitations = XPathAPI.selectNodeList(doc, xElementOrMixedCitation);
		// This list has one entry per citation node, so its size is the reference count written by
		// buildString.
		List<String> listOfRefencesYears = getListOfRefencesYears(elementOrMixedCitations);
		return buildString(id, pubYear, listOfRefencesYears);
	}
	
	List<String>  getListOfRefencesYears(NodeList elementOrMixedCitations) {
		List <String> referencesYears = new ArrayList<String>();
		for(int i = 0; i < elementOrMixedCitations.getLength(); i++){
			Node item = elementOrMixedCitations.item(i);
			String nodeName = item.getNodeName();
			// "0" is the placeholder for a reference whose year cannot be found, so every citation
			// adds exactly one entry.
			String year = "0";
			if(nodeName.equals("element-citation")){
				NodeList yearElements = ((Element)item).getElementsByTagName("year");
				if(yearElements.getLength()>0){
					// Only the first year descendant counts, and its text is taken as written
					// without the pattern check.
					year = yearElements.item(0).getTextContent();
				} else {
					// An element-citation without a year tag falls back to scanning its whole
					// text, the same way as a mixed-citation.
					year =getCitationYear(item);
				}
			} else if(nodeName.equals("mixed-citation")){
				year = getCitationYear(item);
			}
			
			// getCitationYear returns null when no year matches, and that is turned into "0" here.
			if(year == null){
				year="0";
			}
			
			referencesYears.add(year);
			
		}
		return referencesYears;
	}

	String getPubYear(Document doc) throws TransformerException {
		// Selects year elements that have a pub-date ancestor; selectSingleNode takes the first in
		// document order, and null is returned when there is none.
		String xYear = "//*[ancestor::pub-date and self::year]";
		String pubYear=null;
		Node yearNode = XPathAPI.selectSingleNode(doc, xYear);
		if(yearNode!=null){
			pubYear = yearNode.getTextContent();
		}
		return pubYear;
	}

	
	/**
	 * Attempt to get the citation year from a elements representing a bibliography reference.
	 * 
	 * @input citation node
	 * @return year as string, or null if not found   
	 */
	String getCitationYear( Node citation ) {
		String textContent = citation.getTextContent();
		Matcher m = pattern.matcher( textContent );
		String match = null;
		int matchPos = textContent.length();
		// find() scans left to right, so the first match already has the smallest start and later
		// matches never replace it; "Smith (1999) Nature, 2005." yields "1999".
		while( m.find() ) {
			int currentMatchPos = m.start(1);
			if( currentMatchPos < matchPos ){
				matchPos = currentMatchPos;
				match = m.group(1);
			}
		}
		return match;
	}
	
	private String buildString(String id, String pubYear, List<String> listOfReferencesYears) {
		StringBuilder sb = new StringBuilder();
		sb.append(id);
		sb.append("#");
		// Without a publication year only "id#" is written, and the reference years are dropped.
		if(pubYear!=null){
			sb.append(pubYear);
			sb.append("#");
			int size = listOfReferencesYears.size();
			sb.append(size);
			sb.append("#");
			int i=1;
			for(String ref : listOfReferencesYears){
				sb.append("[");
				sb.append(i);
				sb.append("]");
				sb.append("#");
				sb.append(ref);
				sb.append("#");
				i++;
			}
		}
		
		return sb.toString();
	}
	
}
