package shelfmodel;

/**
 * One bundled book of R.raw.internal_books, as InternalBooksSaxHandler reads it.
 */
public class InternalBookEntry {
    public String fileName;
    public String internalFlag;
    public int resType;
    public int display;
    public String bookId;
    public String resPath;
    public String coverName;
    public int resourceId;
    public String resourceName;
}
