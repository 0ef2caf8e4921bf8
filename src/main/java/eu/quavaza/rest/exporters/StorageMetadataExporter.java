package eu.quavaza.rest.exporters;

import eu.quavaza.common.rest.MetadataExporter;
import eu.quavaza.common.rest.MetadataExporterException;
import eu.quavaza.service.storage.QuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exporter of a document metadata; implementation of metadata exporter interface,
 * that fetches document metadata from QuavaZa storage. It is able to fetch one document (record)
 * metadata part (typical metadata part is 'nlm').
 *
 */

public class StorageMetadataExporter implements MetadataExporter{

	private QuavazaStorage quavazaStorage;
	private static final Logger logger = LoggerFactory.getLogger(StorageMetadataExporter.class);
	
	/** metadata part to export (typically; 'nlm') */
	String partToExport;
	
	
	public String export(String id) throws MetadataExporterException {
		String requestedId = id;
		// Ids without the "urn:quavaza:doc:" prefix get it prepended, so "123" and
		// "urn:quavaza:doc:123" fetch the same record.
		if(!requestedId.startsWith("urn:quavaza:doc:")){
			requestedId ="urn:quavaza:doc:"+requestedId;
		}
		
		ItemRecord itemRecord=null;
		try{
			itemRecord = quavazaStorage.fetchRecord(requestedId,new String[] {"src/quavaza/metadata/nlm",getPartToExport()});
		}catch(Exception e){
			logger.warn("record not found {}",e);
		}
		// A failed fetch is only logged, so it reaches the caller the same way as an absent
		// record: as item-not-found.
		if(itemRecord==null){
			throw MetadataExporterException.createItemNotFoundException(); 
		}
		
		// The record may exist without the configured part, which is reported separately as
		// part-not-found.
		MetadataPart part = itemRecord.getMetadataPart(getPartToExport()); 
		
		if(part==null){
			throw MetadataExporterException.createPartNotFoundException(); 
		}
		
		return part.getContent();
	}


	public String getPartToExport() {
		return partToExport;
	}


	public void setPartToExport(String partToExport) {
		this.partToExport = partToExport;
	}
	
	public void setQuavazaStorage(QuavazaStorage quavazaStorage) {
		this.quavazaStorage = quavazaStorage;
	}
}
