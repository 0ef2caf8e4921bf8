package eu.quavaza.service.process;

import eu.quavaza.service.storage.ContentPartInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A content part held in memory (descriptor and the bytes of each file) until a writer node
 * stores it.
 */
public class StoredContentPart implements Serializable {

	private static final long serialVersionUID = 1946217012848137152L;

	private ContentPartInfo meta;
	private byte[][] contents;

	public StoredContentPart(ContentPartInfo meta, byte[] content) {
		// A single file becomes a one-element array, so getContents has length 1.
		this(meta, new byte[][] { content });
	}

	public StoredContentPart(ContentPartInfo meta, byte[][] contents) {
		this.meta = meta;
		// The array is kept as given, not copied; later changes by the caller show in this part.
		this.contents = contents;
	}

	public ContentPartInfo getMeta() {
		return meta;
	}

	/**
	 * @return content of the first file, or null when there is none
	 */
	public byte[] getContent() {
		// Null for a null or empty array, so callers cannot tell "no files" from "first file is
		// null".
		return contents != null && contents.length > 0 ? contents[0] : null;
	}

	/**
	 * @return content of every file, one array per file
	 */
	public byte[][] getContents() {
		return contents;
	}

	/**
	 * Collects the files of one content part and builds the part with a fresh timestamp.
	 */
	public static class StoredContentPartBuilder {

		private final String eID;
		private final String partId;
		private final String mime;
		private final List<String> fileNames = new ArrayList<String>();
		private final List<byte[]> contents = new ArrayList<byte[]>();
		private final List<String[]> specificUses = new ArrayList<String[]>();
		/**
		 * Off by default, so empty names are stored as given.
		 */
		private boolean autoResolveFileNames = false;
		/**
		 * By default a resolved file name is the index of the file in the part.
		 */
		private String autoResolveFileFormat = "%d";

		public StoredContentPartBuilder(String eID, String partId, String mime) {
			this.eID = eID;
			this.partId = partId;
			this.mime = mime;
		}

		/**
		 * Adds one file. With auto-resolved names on, an empty name is replaced by one made from
		 * the file name format and the index of the file.
		 */
		public void addContent(String fileName, byte[] content, List<String> uses) {
			if (autoResolveFileNames && StringUtils.isEmpty(fileName)) {
				// The index is the number of files added before this one, so it is this file's
				// position. Example: with "page-%d.tex" the third file becomes "page-2.tex". Files
				// added before enabling still count.
				fileName = String.format(autoResolveFileFormat, contents.size());
			}
			fileNames.add(fileName);
			contents.add(content);
			// Null uses become an empty array, so names, contents and uses stay parallel with one
			// entry per file.
			specificUses.add(uses != null ? uses.toArray(new String[uses.size()]) : new String[0]);
		}

		public void enableAutoResolveFileNames() {
			this.autoResolveFileNames = true;
		}

		/**
		 * @param format a {@link String#format} pattern taking the file index, e.g. "page-%d.tex"
		 */
		public void setAutoResolveFileFormat(String format) {
			// The pattern must take exactly one integer; any other conversion makes String.format
			// throw when addContent resolves a name.
			this.autoResolveFileFormat = format;
		}

		/**
		 * @return the part, or null when no file was added
		 */
		public StoredContentPart build() {
			if (contents.isEmpty()) {
				// Callers must handle null rather than an empty part.
				return null;
			}
			long size = 0;
			for (byte[] content : contents) {
				// Null contents count as 0 bytes. Example: files of 10 bytes, null and 5 bytes
				// give size 15.
				size += content != null ? content.length : 0;
			}
			// The timestamp is taken at build time, so each build of the same files gets a new
			// one.
			ContentPartInfo info = new ContentPartInfo(eID, partId, size, mime,
					fileNames.toArray(new String[fileNames.size()]), new Date(),
					specificUses.toArray(new String[specificUses.size()][]));
			return new StoredContentPart(info, contents.toArray(new byte[contents.size()][]));
		}
	}
}
