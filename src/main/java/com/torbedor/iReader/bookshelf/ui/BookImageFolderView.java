/*
 * Measures a bookshelf folder cell, working out the cover top, bottom edge, cover height, label
 * position and content rectangle from the inherited cover and title margins plus a fixed padding.
 * The first instance that computes these values stores them in static fields, and every later
 * instance copies them instead of recomputing. The content rectangle is rebuilt on every pass
 * because it depends on the current viewWidth. The padding is also exposed statically so grid
 * views can read it, and updateCoverRect runs only after the geometry is set.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class BookImageFolderView extends BookImageView {
    /**
     * Acts as the cache flag: -1 means empty, and onMeasure checks only this field before reusing
     * the other cached values.
     */
    public static int cachedBottom = -1;
    public static int cachedTop = -1;
    public static int cachedCoverHeight = -1;
    public static int cachedLabelY = -1;
    public static int cachedPadding = -1;
    protected Rect contentRect = null;
    protected int bottomY = -1;
    protected int coverTop = -1;
    protected int coverHeight = -1;
    protected int labelY = -1;
    /**
     * Converted from 13 dp once at construction, using the application context rather than the
     * view's context.
     */
    protected int padding = Util.dipToPixel(APP.getAppContext(), 13);

    public BookImageFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookImageFolderView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Once any instance has filled the static cache, the cached values are reused and nothing
        // is recomputed.
        if (cachedBottom != -1) {
            coverTop = BookImageFolderView.cachedTop;
            bottomY = BookImageFolderView.cachedBottom;
            coverHeight = cachedCoverHeight;
            labelY = BookImageFolderView.cachedLabelY;
            if (contentRect == null) {
                // The rectangle is inset by the cover margins, starts below the padding and is
                // allocated only on the first pass; later passes reuse it through set to avoid a
                // new allocation per measure.
                contentRect = new Rect(coverMarginLeft, padding + coverMarginTop, viewWidth - coverMarginRight, bottomY - coverMarginBottom);
            } else {
                contentRect.set(coverMarginLeft, padding + coverMarginTop, viewWidth - coverMarginRight, bottomY - coverMarginBottom);
            }
        } else {
            cachedPadding = padding;
            // Worked example: padding 39, coverMarginTop 10, coverImageHeight 200 gives coverTop
            // 39+10+100 = 149; with coverMarginBottom 5, bottomY is 254 and coverHeight 105.
            coverTop = padding + coverMarginTop + (coverImageHeight >> 1);
            cachedTop = coverTop;
            bottomY = padding + coverMarginTop + coverMarginBottom + coverImageHeight;
            cachedBottom = bottomY;
            coverHeight = bottomY - coverTop;
            cachedCoverHeight = coverHeight;
            labelY = coverMarginTop + titleMarginTop + padding + (titleHeight >> 1);
            cachedLabelY = labelY;
            contentRect = new Rect(coverMarginLeft, padding + coverMarginTop, viewWidth - coverMarginRight, bottomY - coverMarginBottom);
            if (w <= 0) {
                // Values from a pass without a real width are not kept for other instances.
                cachedBottom = -1;
            }
        }
        updateCoverRect();
        // The measured height is always bottomY, while the width is whatever size the parent's
        // spec offered.
        setMeasuredDimension(w, bottomY);

    }

    @Override
    protected float getCachedPadding() {
        // Read by grid views through the static field as well; it stays -1 until some folder view
        // has computed its geometry.
        return cachedPadding;
    }

    @Override
    protected Rect getContentRect() {
        return contentRect;
    }
}
