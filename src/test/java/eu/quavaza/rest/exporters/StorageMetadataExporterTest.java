/*
 * Stores one record with two metadata parts and checks that StorageMetadataExporter returns the
 * configured part's content for either a bare or a full id. It also checks that export fails with
 * different messages for an unknown item and for a missing part.
 */
package eu.quavaza.rest.exporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import eu.quavaza.common.rest.MetadataExporterException;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import org.junit.Test;

/**
 * Export of a stored record's metadata part.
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
		// The bare number 123 is expected to reach the record saved as urn:quavaza:doc:123.
		assertEquals("<oai_dc:dc/>", exporter.export("123"));
		assertEquals("<oai_dc:dc/>", exporter.export("urn:quavaza:doc:123"));
		assertNotFound(exporter, "124", "Item not found");
		exporter.setPartToExport("enhanced/metadata/nlm");
		assertNotFound(exporter, "123", "Metadata part not found");
	}

	/**
	 * Passes only if export throws MetadataExporterException with exactly this message; the
	 * AssertionError from fail is not caught, so a missing exception fails the test.
	 */
	private static void assertNotFound(StorageMetadataExporter exporter, String id, String message) {
		try {
			exporter.export(id);
			fail(message);
		} catch (MetadataExporterException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
