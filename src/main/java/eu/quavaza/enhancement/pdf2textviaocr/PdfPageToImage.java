package eu.quavaza.enhancement.pdf2textviaocr;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders whole pages of a PDF to image files, for pages whose text is spread over many images.
 *
 */
public final class PdfPageToImage {

	private static final Logger log = LoggerFactory.getLogger(PdfPageToImage.class);

	/**
	 * Dots per inch, passed to convertToImage.
	 */
	private static final int RESOLUTION = 300;

	private PdfPageToImage() {
	}

	/**
	 * Renders the given zero-based <code>pages</code> of the PDF to PNG files in the temporary
	 * directory, named after <code>basename</code>.
	 * @return the image files, one a page; empty when the PDF cannot be read
	 */
	public static List<File> convert(byte[] pdf, List<Integer> pages, String basename) {
		List<File> images = new ArrayList<File>();
		// Returns before the PDF is loaded.
		if (pages.isEmpty()) {
			return images;
		}
		PDDocument doc = null;
		try {
			doc = PDDocument.load(new ByteArrayInputStream(pdf));
			List<?> allPages = doc.getDocumentCatalog().getAllPages();
			for (Integer pageNumber : pages) {
				// Zero-based. An index past the last page throws IndexOutOfBoundsException, which
				// is not caught here.
				BufferedImage image = ((PDPage) allPages.get(pageNumber)).convertToImage(BufferedImage.TYPE_BYTE_GRAY, RESOLUTION);
				// createTempFile adds random characters to basename and throws
				// IllegalArgumentException when it is shorter than three characters.
				File imageFile = File.createTempFile(basename, ".png");
				ImageIO.write(image, "png", imageFile);
				images.add(imageFile);
			}
		} catch (IOException ex) {
			log.warn("Unable to render PDF pages {} to images", pages, ex);
			// Files written before the failure are deleted, so the caller gets all pages or none.
			Tools.deleteFilesFromList(images);
			images.clear();
		} finally {
			if (doc != null) {
				try {
					doc.close();
				} catch (IOException ex) {
					log.error("Unable to close opened stream", ex);
				}
			}
		}
		return images;
	}
}
