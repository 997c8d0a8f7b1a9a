package download;

/**
 * A chapter download changed state: the book and its record (status, progress in detail).
 */
public class DownloadEvent {
    public final String bookId;
    public final DownloadRecord task;

    public DownloadEvent(DownloadRecord task) {
        this.bookId = task.bookId;
        this.task = task;
    }
}
