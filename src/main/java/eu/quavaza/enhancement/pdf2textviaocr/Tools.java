package eu.quavaza.enhancement.pdf2textviaocr;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File helpers of the OCR pipeline.
 *
 */
public final class Tools {

	private static final Logger log = LoggerFactory.getLogger(Tools.class);

	private Tools() {
	}

	/**
	 * Returns a file name made of <code>basename</code>, the <code>index</code> of the file within
	 * one run and, when given, the <code>extension</code>, e.g. <code>/tmp/xyz_3.txt</code>.
	 */
	public static String getUniqueFileName(String basename, String extension, int index) {
		// ("/tmp/xyz", "txt", 3) gives "/tmp/xyz_3.txt"; a null extension gives "/tmp/xyz_3".
		String name = basename + "_" + index;
		return extension == null ? name : name + "." + extension;
	}

	/**
	 * Deletes every file of the list; files that cannot be deleted are logged.
	 */
	public static void deleteFilesFromList(List<File> files) {
		for (File file : files) {
			// Files already gone are skipped. A failed delete is logged and the loop goes on.
			if (file.exists() && !file.delete()) {
				log.warn("Unable to delete file {}", file);
			}
		}
	}
}
