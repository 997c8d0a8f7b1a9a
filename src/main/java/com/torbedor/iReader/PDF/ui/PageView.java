package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.FrameLayout;

/**
 * The gallery's item for one page: it holds the page's view.
 */
public class PageView extends FrameLayout implements PathState {
    public final int pageIndex;
    private final PdfPage page;

    public PageView(Context context, int pageIndex, PdfPage page) {
        super(context);
        this.pageIndex = pageIndex;
        this.page = page;
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The page once it is drawn, else null. */
    public PdfPage getPage() {
        return page.getBitmap() == null ? null : page;
    }

    public PdfPage getPageView() {
        return page;
    }

    public Matrix getDrawMatrix() {
        return page.getDisplayMatrix();
    }

    public Bitmap getPageBitmap() {
        return page.getBitmap();
    }

    @Override
    public void reset() {
        page.resetZoom();
    }
}
