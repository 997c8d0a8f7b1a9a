package task;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.net.ReaderHost;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads cloud books to the shelf, one at a time: the book's text is fetched for the signed-in
 * user, saved at the book's file path and added to the shelf's book list. Message 122 (the path)
 * tells the screen that a download ended, 124 that it failed.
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
                    download(book);
                }
            });
        }
    }

    void download(CloudAlbumItem book) {
        String path = book.getFilePath();
        try {
            JSONObject reply = new JSONObject(get(URL.appendURLParam(book.downloadUrl)));
            if (reply.optInt("code") != 0) {
                throw new Exception(reply.optString("msg"));
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(reply.getJSONObject("body").getString("content").getBytes("UTF-8"));
            out.close();
            addToShelf(book);
            book.downloadState = 4;
            book.mIsInBookShelf = true;
            APP.sendMessage(122, path);
        } catch (Exception e) {
            book.downloadState = 0;
            APP.sendMessage(124, path);
        }
    }

    /** Puts the book first on the shelf, unless the shelf lists it already. */
    private static void addToShelf(CloudAlbumItem book) {
        DBAdapter db = DBAdapter.getInstance();
        if (db.queryBook(book.getFilePath()) == null) {
            BookItem item = new BookItem(book.getFilePath());
            item.mName = book.name;
            item.mAuthor = book.author;
            item.mBookID = book.id;
            item.mReadTime = System.currentTimeMillis();
            db.insertBookFirst(item, db.queryFirstOrder() - 1, 0);
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new java.net.URL(ReaderHost.resolve(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            data.write(buffer, 0, n);
        }
        conn.disconnect();
        return data.toString("UTF-8");
    }
}
