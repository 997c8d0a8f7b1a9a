package fileitem;

import localfile.BookEntry;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

/**
 * A file or folder in a local list: its file (its format as a BookEntry), whether it is checked,
 * and the group (the upper-case first letter of its name) that the fast-access grid jumps to. Two resolvers of one path are equal.
 */
public class BookTypeResolver implements BookEntry {

	public final File file;
	public boolean checked;
	/** A storage root in the folder browser's top list, and whether the book is on the shelf. */
	public boolean isRoot;
	public boolean inShelf;

	public BookTypeResolver(File file) {
		this.file = file;
	}

	public String getName() {
		return file.getName();
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public boolean isRootEntry() {
		return isRoot;
	}

	/** The upper-case first letter or digit of the name; "#" for any other first character. */
	public String getLabel() {
		String name = getName();
		char first = name.length() == 0 ? '#' : Character.toUpperCase(name.charAt(0));
		return Character.isLetterOrDigit(first) ? String.valueOf(first) : "#";
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BookTypeResolver && ((BookTypeResolver) o).file.equals(file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}

	/** Folders first, then by name, ignoring case. */
	public static class NameComparator implements Comparator<BookTypeResolver> {
		@Override
		public int compare(BookTypeResolver a, BookTypeResolver b) {
			if (a.isDirectory() != b.isDirectory())
				return a.isDirectory() ? -1 : 1;
			return a.getName().toLowerCase(Locale.US).compareTo(b.getName().toLowerCase(Locale.US));
		}
	}

	/** Folders first, then the newest first. */
	public static class TimeComparator implements Comparator<BookTypeResolver> {
		@Override
		public int compare(BookTypeResolver a, BookTypeResolver b) {
			if (a.isDirectory() != b.isDirectory())
				return a.isDirectory() ? -1 : 1;
			return Long.compare(b.file.lastModified(), a.file.lastModified());
		}
	}

	/** Folders first, then the largest first. */
	public static class SizeComparator implements Comparator<BookTypeResolver> {
		@Override
		public int compare(BookTypeResolver a, BookTypeResolver b) {
			if (a.isDirectory() != b.isDirectory())
				return a.isDirectory() ? -1 : 1;
			return Long.compare(b.file.length(), a.file.length());
		}
	}
}
