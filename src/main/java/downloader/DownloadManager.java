package downloader;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.net.ReaderHost;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import downloaddata.DownloadInfo;

/**
 * Downloads cloud books to the shelf, one at a time: the book's text is fetched for the signed-in
 * user, saved at its file path and put first on the shelf. Message 122 (the path) reports a
 * finished download, 124 a failed one (its state back to 0).
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, DownloadInfo> downloads = new HashMap<String, DownloadInfo>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public synchronized DownloadInfo getDownloadInfo(String path) {
        return downloads.get(path);
    }

    public synchronized void start(final String path, final String url, final String name, final String author, final int bookId) {
        final DownloadInfo info = new DownloadInfo();
        info.filePath = path;
        info.status = 1;
        downloads.put(path, info);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, path);
                    addToShelf(path, name, author, bookId);
                    synchronized (DownloadManager.this) {
                        info.status = 4;
                        info.percent = 100;
                    }
                    APP.sendMessage(122, path);
                } catch (Exception e) {
                    synchronized (DownloadManager.this) {
                        info.status = 0;
                    }
                    APP.sendMessage(124, path);
                }
                DownloadReceiver.getInstance().onBookDownloadStatusChanged(path, info.status);
            }
        });
    }

    /** Saves the book at url (the reader's answer: body.content) as path. */
    public static void download(String url, String path) throws Exception {
        JSONObject reply = new JSONObject(get(URL.appendURLParam(url)));
        if (reply.optInt("code") != 0) {
            throw new Exception(reply.optString("msg"));
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        byte[] bytes = reply.getJSONObject("body").getString("content").getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            out.close();
            file.delete();
            throw e;
        }
    }

    /** Puts the book first on the shelf, unless the shelf lists it already. */
    public static void addToShelf(String path, String name, String author, int bookId) {
        DBAdapter db = DBAdapter.getInstance();
        if (db.queryBook(path) == null) {
            BookItem item = new BookItem(path);
            item.mName = name;
            item.mAuthor = author;
            item.mBookID = bookId;
            item.mReadTime = System.currentTimeMillis();
            db.insertBookFirst(item, db.queryFirstOrder() - 1, 0);
        }
    }

    /** The answer's text to a GET of a reader address. */
    public static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new java.net.URL(ReaderHost.resolve(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        return data.toString("UTF-8");
    }
}
