package pdfcore;

/**
 * The open PDF book as the chapter list shows it: its file, title and page count.
 */
public class BookInfo {
    public final String path;
    public final String title;
    public final int pageCount;

    public BookInfo(String path, int pageCount) {
        this.path = path;
        String name = path == null ? "" : new java.io.File(path).getName();
        this.title = name.toLowerCase().endsWith(".pdf") ? name.substring(0, name.length() - 4) : name;
        this.pageCount = pageCount;
    }
}
