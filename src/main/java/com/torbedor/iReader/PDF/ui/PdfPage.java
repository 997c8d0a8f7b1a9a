package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.account.AccountManager;

import java.io.File;
import java.util.ArrayList;

import pdf.BackgroundTasks;
import pdf.DocumentCache;

/**
 * One PDF page on screen: drawn by the PDF library off the UI thread as wide as the view, then
 * shown fitted to the width, with the user's drawing for the page over it. The page can be
 * zoomed (unless zoom is disabled in the settings) and moved while zoomed.
 */
public class PdfPage extends View {
    private static final ArrayList<PdfPage> livePages = new ArrayList<PdfPage>();
    private final Pdf pdf;
    private final int pageIndex;
    private final String overlayPath;
    private Bitmap bitmap;
    private Bitmap overlay;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();

    public PdfPage(Context context, Pdf pdf, int pageIndex, String overlayPath) {
        super(context);
        this.pdf = pdf;
        this.pageIndex = pageIndex;
        this.overlayPath = overlayPath;
        setBackgroundColor(Color.WHITE);
        synchronized (livePages) {
            livePages.add(this);
        }
        load();
    }

    private void load() {
        Bitmap cached = DocumentCache.get(pageIndex);
        if (cached != null) {
            setBitmap(cached);
            return;
        }
        final int width = ScreenUtil.getViewWidth();
        BackgroundTasks.executor.execute(new PageRenderJob(this, pdf, width));
    }

    /** Drawn by PageRenderJob; null when the document went away first. */
    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null)
            DocumentCache.put(pageIndex, bitmap);
        refresh();
        fitToView();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** The drawn page, or null while it is being drawn. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The drawn page's size in pixels. */
    public Point getPageSize() {
        return bitmap == null ? new Point(0, 0) : new Point(bitmap.getWidth(), bitmap.getHeight());
    }

    public int getContentWidth() {
        return (int) (getImageWidth() * getScale(getDisplayMatrix()));
    }

    public int getViewWidth() {
        return getWidth();
    }

    /** Reads the page's drawing again and redraws. */
    public void refresh() {
        overlay = overlayPath != null && new File(overlayPath).isFile() ? BitmapFactory.decodeFile(overlayPath) : null;
        invalidate();
    }

    public int getImageWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getImageHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(zoomMatrix);
        return displayMatrix;
    }

    public float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getCurrentScale() {
        return getScale(zoomMatrix);
    }

    public float getMinScale() {
        return 1.0f;
    }

    public float getMaxScale() {
        return 3.0f;
    }

    public boolean isZoomed() {
        return getCurrentScale() > getMinScale() + 0.01f;
    }

    /** The page at its width, not zoomed. */
    public boolean isFitWidth() {
        return !isZoomed();
    }

    public boolean isAnimating() {
        return false;
    }

    public void stopAnimation() {
    }

    public void stopScroll() {
    }

    public void zoomTo(float scale, float x, float y, long durationMs) {
        if (AccountManager.getInstance().getConfig().disableZoom)
            return;
        zoomMatrix.setScale(scale, scale, x, y);
        centerPage();
    }

    public void zoomOut() {
        resetZoom();
    }

    public void resetZoom() {
        zoomMatrix.reset();
        invalidate();
    }

    public void moveBy(float dx, float dy, boolean keepInside, boolean redraw) {
        zoomMatrix.postTranslate(dx, dy);
        if (keepInside)
            centerPage();
        if (redraw)
            invalidate();
    }

    public void startFling(float velocityX, float velocityY) {
        if (isZoomed())
            moveBy(velocityX / 10, velocityY / 10, true, true);
    }

    /** Keeps the page covering the view: no gap is left on a side that the page could fill. */
    public void centerPage() {
        float[] v = new float[9];
        getDisplayMatrix().getValues(v);
        float w = getImageWidth() * v[Matrix.MSCALE_X], h = getImageHeight() * v[Matrix.MSCALE_Y];
        float dx = 0, dy = 0;
        if (w <= getWidth())
            dx = (getWidth() - w) / 2 - v[Matrix.MTRANS_X];
        else if (v[Matrix.MTRANS_X] > 0)
            dx = -v[Matrix.MTRANS_X];
        else if (v[Matrix.MTRANS_X] + w < getWidth())
            dx = getWidth() - w - v[Matrix.MTRANS_X];
        if (h <= getHeight())
            dy = (getHeight() - h) / 2 - v[Matrix.MTRANS_Y];
        else if (v[Matrix.MTRANS_Y] > 0)
            dy = -v[Matrix.MTRANS_Y];
        else if (v[Matrix.MTRANS_Y] + h < getHeight())
            dy = getHeight() - h - v[Matrix.MTRANS_Y];
        zoomMatrix.postTranslate(dx, dy);
        invalidate();
    }

    private void fitToView() {
        baseMatrix.reset();
        if (bitmap == null || getWidth() == 0)
            return;
        float scale = (float) getWidth() / bitmap.getWidth();
        baseMatrix.setScale(scale, scale);
        float h = bitmap.getHeight() * scale;
        if (h < getHeight())
            baseMatrix.postTranslate(0, (getHeight() - h) / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, getDisplayMatrix(), null);
        if (bitmap != null && overlay != null)
            canvas.drawBitmap(overlay, getDisplayMatrix(), null);
    }

    /** Lets go of the bitmaps of every page shown but the one at keepIndex. */
    public static void recycleExcept(int keepIndex) {
        synchronized (livePages) {
            for (int i = livePages.size() - 1; i >= 0; i--) {
                PdfPage page = livePages.get(i);
                if (page.pageIndex != keepIndex) {
                    page.bitmap = null;
                    page.overlay = null;
                    livePages.remove(i);
                }
            }
        }
    }
}
