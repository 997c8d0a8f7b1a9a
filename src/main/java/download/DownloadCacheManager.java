package download;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import cartoon.DownloadItem;
import cartoon.DownloadResult;

/**
 * The chapter lists of comics as the server last gave them, kept in the cache folder so a book's
 * chapters show at once and their download addresses are known.
 */
public class DownloadCacheManager {
    private static DownloadCacheManager instance;
    private final HashMap<String, DownloadResult> books = new HashMap<String, DownloadResult>();

    public static synchronized DownloadCacheManager getInstance() {
        if (instance == null)
            instance = new DownloadCacheManager();
        return instance;
    }

    private File file(String bookId) {
        return new File(PATH.getCacheDir() + "cartoon/" + bookId + ".json");
    }

    /** Reads the book's kept list, if any. */
    public synchronized DownloadResult load(String bookId) {
        DownloadResult result = books.get(bookId);
        if (result != null || !file(bookId).isFile())
            return result;
        try {
            FileInputStream in = new FileInputStream(file(bookId));
            byte[] data = new byte[(int) file(bookId).length()];
            int n = 0;
            while (n < data.length)
                n += in.read(data, n, data.length - n);
            in.close();
            result = new DownloadResult(bookId, new String(data, "UTF-8"));
            books.put(bookId, result);
        } catch (Exception e) {
            file(bookId).delete();
        }
        return result;
    }

    /** Keeps the server's answer for the book. */
    public synchronized void save(String bookId, String json, DownloadResult result) {
        books.put(bookId, result);
        try {
            file(bookId).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file(bookId));
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // only the copy in memory is kept
        }
    }

    public synchronized String getUrl(String bookId, int chapterId) {
        DownloadResult result = load(bookId);
        if (result != null)
            for (DownloadItem item : result.getItems())
                if (item.chapterId == chapterId)
                    return item.url;
        return null;
    }

    /** Lets go of the book's list in memory (the file stays). */
    public synchronized void release(String bookId) {
        books.remove(bookId);
    }
}
