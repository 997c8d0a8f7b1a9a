package com.torbedor.iReader.local.fileindex;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * A book file found by the scan of storage: its path and name, the upper-case key that searches
 * match, its format, whether the user has checked it in a list and whether it is on the shelf.
 */
public class IndexedFile implements Serializable {

	private static final long serialVersionUID = 1L;

	public String path;
	public String name;
	public String upperCaseKey;
	public boolean checked;
	public boolean inShelf;

	public IndexedFile(File file) {
		path = file.getAbsolutePath();
		name = file.getName();
		upperCaseKey = name.toUpperCase(Locale.US);
	}

	public boolean isDirectory() {
		return new File(path).isDirectory();
	}

	private boolean endsWith(String... suffixes) {
		for (String suffix : suffixes)
			if (upperCaseKey.endsWith(suffix))
				return true;
		return false;
	}

	public boolean isHtml() {
		return endsWith(".HTML", ".HTM", ".CHM");
	}

	public boolean isEpub() {
		return endsWith(".EPUB");
	}

	public boolean isPdf() {
		return endsWith(".PDF");
	}

	public boolean isOffice() {
		return endsWith(".DOC", ".DOCX", ".XLS", ".XLSX", ".PPT", ".PPTX");
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IndexedFile && ((IndexedFile) o).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
