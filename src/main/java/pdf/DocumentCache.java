package pdf;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.DocumentOpenCallback;

import java.util.HashMap;

/**
 * The open PDF document and the page bitmaps drawn from it, by page index.
 */
public class DocumentCache {
    public static DocumentCache instance;
    public final String path;
    public final Pdf pdf;
    private final HashMap<Integer, Bitmap> pages = new HashMap<Integer, Bitmap>();

    private DocumentCache(String path, Pdf pdf) {
        this.path = path;
        this.pdf = pdf;
    }

    /** Opens the file through the PDF library and hands the document to the callback. */
    public static void open(String path, DocumentOpenCallback callback) {
        Pdf pdf = new Pdf();
        if (pdf.open(path)) {
            instance = new DocumentCache(path, pdf);
            callback.onOpened(pdf);
        }
    }

    public static synchronized Bitmap get(int index) {
        return instance == null ? null : instance.pages.get(index);
    }

    public static synchronized void put(int index, Bitmap bitmap) {
        if (instance != null)
            instance.pages.put(index, bitmap);
    }

    /** Drops the drawn pages, so they are drawn anew at the current size. */
    public static synchronized void clear() {
        if (instance != null)
            instance.pages.clear();
    }
}
