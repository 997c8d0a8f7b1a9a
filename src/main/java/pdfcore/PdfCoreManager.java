package pdfcore;

import pdf.BackgroundTasks;
import pdf.DocumentCache;

/**
 * The state of the PDF core: whether it is drawing, and the book it has open.
 */
public class PdfCoreManager {

    public static boolean isBusy() {
        return BackgroundTasks.executor.isBusy();
    }

    /** The open book, or null when none is open. */
    public static BookInfo getBookInfo() {
        DocumentCache cache = DocumentCache.instance;
        return cache == null ? null : new BookInfo(cache.path, cache.pdf.getLastPageCount());
    }
}
