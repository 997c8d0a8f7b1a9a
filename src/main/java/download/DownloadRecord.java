package download;

/**
 * A downloaded (or downloading) chapter of an online book: the book, the chapter, its details and
 * the download state.
 */
public class DownloadRecord {

    public String bookId;
    public int chapterId;
    public String chapterName;
    public String detail;
    public int status;
}
