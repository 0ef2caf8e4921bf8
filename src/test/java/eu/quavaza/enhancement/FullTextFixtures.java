package eu.quavaza.enhancement;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Test data of the full-text nodes: PDFs made with pdfbox, and a stored record the host hands on as a message.
 */
public class FullTextFixtures {

	public static final String DOC = "urn:quavaza:doc:1";

	/** A PDF with one page holding the given lines as text. */
	public static byte[] textPdf(String... lines) throws Exception {
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream content = new PDPageContentStream(doc, page);
		content.beginText();
		content.setFont(PDType1Font.HELVETICA, 12);
		content.moveTextPositionByAmount(50, 700);
		for (String line : lines) {
			content.drawString(line);
			content.moveTextPositionByAmount(0, -20);
		}
		content.endText();
		content.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.save(out);
		doc.close();
		return out.toByteArray();
	}

	/** Stores a record with the NLM and one content part of the given files, and fetches it as the host does. */
	public static EnhancerProcessMessage storedMessage(InMemoryQuavazaStorage storage, String nlm, String partId,
			byte[]... files) throws Exception {
		ItemRecord record = new ItemRecord(DOC);
		record.getMetadataParts().add(new MetadataPart(DOC, ItemRecord.BASE_NLM_PART, nlm));
		storage.saveRecord(record);
		String[] names = new String[files.length];
		String[][] uses = new String[files.length][];
		for (int i = 0; i < files.length; i++) {
			names[i] = i + ".pdf";
			uses[i] = new String[] { "index" };
		}
		storage.saveContentPart(new ContentPartInfo(DOC, partId, 0, "application/pdf", names, new Date(), uses), files);
		return new EnhancerProcessMessage(storage.fetchRecord(DOC));
	}
}
