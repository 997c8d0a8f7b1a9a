package bookitem;

import downloaddata.DownloadInfo;

/** A shelf book found by a search (BookDataManager): its row, name, file, cover, type, online id and download. */
public class BookSearchItem {
    public long id;
    public String name;
    public String path;
    public String coverPath;
    public int type;
    public int bookId;
    /** The book's download; status 0 when it is not downloading. */
    public DownloadInfo downloadInfo = new DownloadInfo();
}
