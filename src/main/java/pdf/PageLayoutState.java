package pdf;

/**
 * The page size the reader lays pages out for, taken when the document's views are built: pages
 * are drawn as wide as the screen.
 */
public class PageLayoutState {
    public final int width;
    public final int height;

    public PageLayoutState() {
        width = com.torbedor.iReader.PDF.ui.ScreenUtil.getViewWidth();
        height = com.torbedor.iReader.PDF.ui.ScreenUtil.getViewHeight();
    }
}
