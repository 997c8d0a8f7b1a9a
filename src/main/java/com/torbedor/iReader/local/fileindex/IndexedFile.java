package com.torbedor.iReader.local.fileindex;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * A book file found by the scan of storage: its path and name, the upper-case key that searches
 * match, and whether the user has checked it in a list.
 */
public class IndexedFile implements Serializable {

	private static final long serialVersionUID = 1L;

	public String path;
	public String fileName;
	public String upperCaseKey;
	public boolean checked;

	public IndexedFile(File file) {
		path = file.getAbsolutePath();
		fileName = file.getName();
		upperCaseKey = fileName.toUpperCase(Locale.US);
	}

	public boolean isDirectory() {
		return new File(path).isDirectory();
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
