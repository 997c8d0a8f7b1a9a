package cartoon;

import download.DownloadDatabase;

/**
 * A chapter of a comic as the chapter list gives it: its id, name, details and download address.
 */
public class DownloadItem {
    public String bookId;
    public int chapterId;
    public String chapterName;
    public String detail;
    public String url;

    /** The chapter's download has finished. */
    public boolean isDownloaded() {
        return DownloadDatabase.getInstance().getStatus(bookId, chapterId) == DownloadDatabase.STATUS_DONE;
    }
}
