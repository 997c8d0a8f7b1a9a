package cartoon;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

import download.DownloadDatabase;
import download.DownloadRecord;

/**
 * Puts the chosen chapters of a comic in the download list, off the UI thread, leaving out the
 * ones already there; the screen then gets message 202 with the records added.
 */
public class DownloadTask extends Thread {
    private final String bookId;
    private final ArrayList<DownloadItem> chapters;
    private volatile boolean cancelled;

    public DownloadTask(String bookId, ArrayList<DownloadItem> chapters) {
        super("cartoon-download-task");
        this.bookId = bookId;
        this.chapters = chapters;
    }

    @Override
    public void run() {
        DownloadDatabase db = DownloadDatabase.getInstance();
        ArrayList<DownloadRecord> added = new ArrayList<DownloadRecord>();
        for (DownloadItem item : chapters) {
            if (cancelled)
                break;
            if (!db.contains(bookId, item.chapterId))
                added.add(db.createTask(bookId, item.chapterId, item.chapterName, item.url));
        }
        db.addTasks(bookId, added, DownloadDatabase.STATUS_WAITING);
        if (!cancelled)
            APP.sendMessage(202, added);
    }

    public void cancel() {
        cancelled = true;
    }
}
