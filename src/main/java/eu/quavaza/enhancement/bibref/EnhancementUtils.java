/*
 * Static helpers that let enhancement nodes find a document's metadata and content parts, and
 * grade the bibliographic references in an NLM article. The content and metadata lookups check
 * parts added to the message first, then (for content) files already fetched into it, and only
 * then storage. Files fetched from storage are kept on the message with putFetchedPart, so later
 * calls for the same part reuse them instead of fetching again. It also drains a child process's
 * output.
 */
package eu.quavaza.enhancement.bibref;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentFileHandle;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.QuavazaStorage;
import eu.quavaza.service.storage.MetadataPart;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EnhancementUtils {


	/**
	 * Returns the content of the first metadata part found, trying partIds in the given order
	 * against the message's added metadata parts before any storage fetch, so an added part with
	 * any of the ids beats a stored one. Example: ids (a, b) with only b added returns b without
	 * touching storage, even if a is stored. A null storage skips the fetch and yields null when
	 * nothing was added.
	 */
	public static String getMetadata(QuavazaStorage storage, EnhancerProcessMessage message, String ... partIds) throws QuavazaServiceException, IOException{
		String docId = message.getSourceRecord().getId();
		
//		check if part is available in message
		for(String partId : partIds) {
			for(MetadataPart metadataPart : message.getAddedMetadataParts()) {
				if (partId.equals(metadataPart.getPartId())) 
					return metadataPart.getContent();
			}
		}
		
//		if not, try to download it
		if (storage != null) {
			for (String partId : partIds) {
				String content = storage.fetchMetadataPart(docId, partId);
				if (content != null) return content;
			}
		}
		
//		if not, return null
		return null;
	}
	
	/**
	 * Same three-step lookup as getContents, but yields only the first file of a part; the
	 * download step still caches every handle on the message.
	 */
	@Deprecated
	public static byte[] getContent(QuavazaStorage storage, EnhancerProcessMessage message, String ... partIds) throws QuavazaServiceException, IOException{
		String docId = message.getId();
		
//		check if part is available in message
		for(String partId : partIds) {
			for(StoredContentPart storedPart : message.getAddedContentParts()) {
				if (partId.equals(storedPart.getMeta().getPartId())) 
					return storedPart.getContent();
			}
		}
		
//		check if it is already downloaded
		for(String partId : partIds) {
			ContentFileHandle handle = message.getFetchedPartOne(partId);
			if (handle != null) 
				return FileUtils.readFileToByteArray(handle.getFile());
		}
		
//		if not, try to download it		
		if (storage != null) {
			for(String partId : partIds) {
				ContentFileHandle[] handles = storage.contentPartAsFile(docId, partId);
				if (handles != null) {
					message.putFetchedPart(partId, handles);
					return FileUtils.readFileToByteArray(handles[0].getFile());
				}
			}
		}
		
//		if not, return null
		return null;
	}
	
	/**
	 * Returns every file of the first matching part as its own byte array. Checks run in the order
	 * added parts, then the fetched-part cache on the message, then storage, and a hit for any
	 * partId at one step wins over all later steps.
	 */
	public static byte[][] getContents(QuavazaStorage storage, EnhancerProcessMessage message, String ... partIds) throws QuavazaServiceException, IOException{
		String docId = message.getId();
		
//		check if part is available in message
		for(String partId : partIds) {
			for(StoredContentPart storedPart : message.getAddedContentParts()) {
				if (partId.equals(storedPart.getMeta().getPartId())) 
					return storedPart.getContents();
			}
		}
		
//		check if it is already downloaded
		for(String partId : partIds) {
			ContentFileHandle[] handles = message.getFetchedPart(partId);
			if (handles != null) 
				return handlesToBytes(handles);
		}
		
//		if not, try to download it		
		if (storage != null) {
			for(String partId : partIds) {
				ContentFileHandle[] handles = storage.contentPartAsFile(docId, partId);
				if (handles != null) {
					// Caching the handles before reading lets getHandles and later calls reuse
					// them; FetchedContentCleanerTmpNode releases them.
					message.putFetchedPart(partId, handles);
					return handlesToBytes(handles);
				}
			}
		}
		
//		if not, return null
		return null;
	}
	
	/**
	 * Reads each handle's file fully into memory, keeping array positions; a null handle gives a
	 * null entry, so callers must expect nulls inside the result.
	 */
	private static byte[][] handlesToBytes(ContentFileHandle[] handles) throws FileNotFoundException, IOException {
		byte[][] res = new byte[handles.length][];
		for (int i=0 ; i<handles.length ; i++)
			res[i] = handles[i] != null ? FileUtils.readFileToByteArray(handles[i].getFile()) : null;
		return res;
	}

	/**
	 * Returns the first handle of the part, or null when getHandles finds none.
	 */
	@Deprecated
	public static ContentFileHandle getHandle(QuavazaStorage storage, EnhancerProcessMessage message, String partId) throws QuavazaServiceException {
		ContentFileHandle[] cfhs = getHandles(storage, message, partId);
		return (cfhs != null)?(cfhs[0]):null;
	}
	
	/**
	 * Checks only the fetched-part cache on the message, then storage, and caches what storage
	 * returns; parts added to the message are not consulted here.
	 */
	public static ContentFileHandle[] getHandles(QuavazaStorage storage, EnhancerProcessMessage message, String partId) throws QuavazaServiceException {
		String id = message.getSourceRecord().getId();
		
		ContentFileHandle[] handles = message.getFetchedPart(partId);
		if (handles == null) {
			handles =  storage.contentPartAsFile(id, partId);
			if (handles != null)
				message.putFetchedPart(partId, handles);
		}

		return handles;
	}
	
	/**
	 * Prefers the metadata of a part added to the message; storage is asked when no such part
	 * exists or its metadata is null.
	 */
	public static ContentPartInfo getContentPartInfo(QuavazaStorage storage, EnhancerProcessMessage message, 
			String partId) throws QuavazaServiceException {
		String id = message.getSourceRecord().getId();
		
		StoredContentPart storedContentPart = message.getAddedContentPart(partId); 
		ContentPartInfo contentPartInfo = null;
		if (storedContentPart != null) {
			contentPartInfo = storedContentPart.getMeta();
		}
		if (contentPartInfo == null) {
			contentPartInfo = storage.fetchContentPartInfo(id, partId);
		}
		return contentPartInfo;
	}
	
	
	/**
	 * Reads the process's standard output line by line until end of stream and discards it, so a
	 * child writing lots of output cannot stall on a full pipe; the call blocks until the process
	 * closes that stream.
	 */
	public static void writeProcessOutput(Process process) throws Exception{
		InputStreamReader tempReader = new InputStreamReader(
				new BufferedInputStream(
						process.getInputStream()));
		BufferedReader reader = new BufferedReader(tempReader);
		// drain the process output
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;
		}
	}
	
	
	/**
	 * ABSENT when the article has no ref, RAW when refs exist but none carries structure, PARSED
	 * as soon as one does.
	 */
	public enum BibReferencesQuality {ABSENT, RAW, PARSED}
	
	/**
	 * Scans /article/back/ref-list/ref and compares child tag names ignoring case.
	 */
	public static BibReferencesQuality referencesQuality(Document doc) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException{
		boolean any = false;
		
		XPathFactory factor = XPathFactory.newInstance();
		XPath xpath = factor.newXPath();
		XPathExpression expr;
		expr = xpath.compile("/article/back/ref-list/ref");
		Object result = expr.evaluate(doc, XPathConstants.NODESET);
		NodeList nodes = (NodeList) result;
		for (int i=0 ; i<nodes.getLength() ; i++){
			any = true;
			Node refNode = nodes.item(i);
			NodeList children = refNode.getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				if (child instanceof Element) {
					Element el = (Element) child;
					// An element-citation child means structured data is already present, so the
					// scan stops at once.
					if (el.getTagName().equalsIgnoreCase("element-citation")) return BibReferencesQuality.PARSED;
					// A mixed-citation counts as parsed only when it has an element child; plain
					// text alone, as in <mixed-citation>Smith J. 2001</mixed-citation>, leaves the
					// grade at RAW.
					if (el.getTagName().equalsIgnoreCase("mixed-citation")){
						NodeList mixedChildren = el.getChildNodes();
						for (int l = 0; l < mixedChildren.getLength(); l++) 
							if (mixedChildren.item(l) instanceof Element) return BibReferencesQuality.PARSED;
					}
				}
			}
		}
		if (any) return BibReferencesQuality.RAW;
		return BibReferencesQuality.ABSENT;	
	}
	
	
}
