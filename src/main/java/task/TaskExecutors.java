package task;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import downloader.DownloadManager;

/**
 * Downloads the cloud shelf's books, one at a time, to the shelf (DownloadManager's work). Message
 * 122 (the path) tells the screen that a download ended; a failed one shows a toast and the book
 * can be downloaded again.
 */
public class TaskExecutors {
    private static final TaskExecutors instance = new TaskExecutors();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutors getInstance() {
        return instance;
    }

    public void addTasks(List<CloudAlbumItem> books) {
        for (final CloudAlbumItem book : books) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadManager.download(book.downloadUrl, book.getFilePath());
                        DownloadManager.addToShelf(book.getFilePath(), book.name, book.author, book.id);
                        book.downloadState = 4;
                        book.mIsInBookShelf = true;
                        APP.sendMessage(122, book.getFilePath());
                    } catch (Exception e) {
                        book.downloadState = 0;
                        APP.showToast(R.string.cloud_download_fail);
                    }
                }
            });
        }
    }
}
