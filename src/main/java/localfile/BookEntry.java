package localfile;

import java.util.Locale;

/**
 * A book file of a local list (a scanned file or a file of the folder browser): its name and path,
 * and its format by the suffix of its name, which decides the reader that opens it.
 */
public interface BookEntry {

	String getName();

	String getPath();

	default boolean isHtml() {
		return hasSuffix(".html", ".htm", ".chm");
	}

	default boolean isEpub() {
		return hasSuffix(".epub");
	}

	default boolean isPdf() {
		return hasSuffix(".pdf");
	}

	default boolean isOffice() {
		return hasSuffix(".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx");
	}

	default boolean hasSuffix(String... suffixes) {
		String name = getName().toLowerCase(Locale.US);
		for (String suffix : suffixes)
			if (name.endsWith(suffix))
				return true;
		return false;
	}
}
