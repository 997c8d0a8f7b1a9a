package pdfprogress;

/**
 * The page thumbnails window asks the reader to show a page (a thumbnail tapped, or back to the
 * page the window opened on).
 */
public interface PdfProgressListener {
    void onProgress(int page);
}
