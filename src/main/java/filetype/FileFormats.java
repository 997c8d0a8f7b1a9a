package filetype;

import java.util.Locale;

/**
 * The book formats that the local screens list and that Wi-Fi transfer accepts, as lower-case
 * suffixes with their dot.
 */
public class FileFormats {

	public static final String[] SUPPORTED = {".txt", ".epub", ".umd", ".pdf", ".chm", ".html", ".htm",
			".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx"};

	/** True when the name ends with one of the suffixes, in any case. */
	public static boolean matches(String name, String[] suffixes) {
		String lower = name.toLowerCase(Locale.US);
		for (String suffix : suffixes) {
			if (lower.endsWith(suffix))
				return true;
		}
		return false;
	}
}
