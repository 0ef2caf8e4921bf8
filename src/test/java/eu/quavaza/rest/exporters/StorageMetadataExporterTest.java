package eu.quavaza.rest.exporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import eu.quavaza.common.rest.MetadataExporterException;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import org.junit.Test;

/**
 * Job g: export of a stored record's metadata part.
 */
public class StorageMetadataExporterTest {

	@Test
	public void exportsMetadataPartOfStoredRecord() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		ItemRecord record = new ItemRecord("urn:quavaza:doc:123");
		record.getMetadataParts().add(new MetadataPart(record.getId(), "src/quavaza/metadata/nlm", "<article/>"));
		record.getMetadataParts().add(new MetadataPart(record.getId(), "enhanced/metadata/public-dc", "<oai_dc:dc/>"));
		storage.saveRecord(record);
		StorageMetadataExporter exporter = new StorageMetadataExporter();
		exporter.setQuavazaStorage(storage);
		exporter.setPartToExport("enhanced/metadata/public-dc");
		assertEquals("<oai_dc:dc/>", exporter.export("123"));
		assertEquals("<oai_dc:dc/>", exporter.export("urn:quavaza:doc:123"));
		assertNotFound(exporter, "124", MetadataExporterException.Kind.ITEM_NOT_FOUND);
		exporter.setPartToExport("enhanced/metadata/nlm");
		assertNotFound(exporter, "123", MetadataExporterException.Kind.PART_NOT_FOUND);
	}

	private static void assertNotFound(StorageMetadataExporter exporter, String id, MetadataExporterException.Kind kind) {
		try {
			exporter.export(id);
			fail(kind.toString());
		} catch (MetadataExporterException e) {
			assertEquals(kind, e.getKind());
		}
	}
}
