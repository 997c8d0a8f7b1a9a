package com.torbedor.iReader.local.fileindex;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import localfile.BookEntry;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * A book file found by the scan of storage: its path and name, the upper-case key that searches
 * match, its format, whether the user has checked it in a list and whether it is on the shelf.
 */
public class IndexedFile implements Serializable, BookEntry {

	private static final long serialVersionUID = 1L;

	public String path;
	public String name;
	public String upperCaseKey;
	public boolean checked;
	public boolean inShelf;
	/** The upper-case first letters of the name's words, each Chinese character by its pinyin. */
	public String initials;
	/** The Wi-Fi send state: 0 not sent yet; the screens also count 4 as sendable. */
	public int status;

	public IndexedFile(File file) {
		path = file.getAbsolutePath();
		name = file.getName();
		upperCaseKey = name.toUpperCase(Locale.US);
		initials = toInitials(name);
	}

	private static String toInitials(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		StringBuilder initials = new StringBuilder();
		boolean wordStart = true;
		for (char c : name.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			if (readings != null && readings.length > 0) {
				initials.append(Character.toUpperCase(readings[0].charAt(0)));
				wordStart = true;
			} else if (Character.isLetterOrDigit(c)) {
				if (wordStart)
					initials.append(Character.toUpperCase(c));
				wordStart = false;
			} else {
				wordStart = true;
			}
		}
		return initials.toString();
	}

	/** A group label row of a list (it has no file). */
	public boolean isHeader() {
		return path == null;
	}

	/** On the shelf already. */
	public boolean isImported() {
		return inShelf;
	}

	public boolean isDirectory() {
		return new File(path).isDirectory();
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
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
