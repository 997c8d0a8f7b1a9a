package shelfmodel;

import java.util.Locale;

/**
 * A book's type on the shelf, from its file name: the type picks the reader that opens it.
 */
public class BookTypeResolver {

    public static final int TYPE_TXT = 1;
    public static final int TYPE_EPUB = 2;
    public static final int TYPE_HTML = 3;
    public static final int TYPE_PDF = 4;
    public static final int TYPE_MAGAZINE = 10010;

    public static int resolve(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.US);
        if (name.endsWith(".epub"))
            return TYPE_EPUB;
        if (name.endsWith(".html") || name.endsWith(".htm"))
            return TYPE_HTML;
        if (name.endsWith(".pdf"))
            return TYPE_PDF;
        return TYPE_TXT;
    }

    /** An office document (doc, xls, ppt): a plugin's book opened by the office plugin's app. */
    public static final int TYPE_OFFICE = 5;
}
