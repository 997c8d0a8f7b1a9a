package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * A book's cell on the shelf: its cover drawn in the cover rectangle, with room for the title
 * below. The shelf shows three covers a row; the cover size and the shelf's paddings are shared by
 * every cell and by the views laid out beside the shelf.
 */
public class BookImageView extends View {

    public static int coverWidth;
    public static int coverHeight;
    public static int shelfTopPadding;
    public static int shelfHeaderHeight;

    protected int coverMarginLeft;
    protected int coverMarginTop;
    protected int coverMarginRight;
    protected int coverMarginBottom;
    protected int viewWidth;
    protected int coverImageHeight;
    protected int titleHeight;
    protected int titleMarginTop;
    protected final Rect coverRect = new Rect();
    private Drawable cover;

    static {
        DisplayMetrics dm = APP.getAppResources().getDisplayMetrics();
        int margin = Util.dipToPixel(APP.getAppContext(), 12);
        coverWidth = (Math.min(dm.widthPixels, dm.heightPixels) - margin * 4) / 3;
        coverHeight = coverWidth * 4 / 3;
        shelfTopPadding = Util.dipToPixel(APP.getAppContext(), 10);
        shelfHeaderHeight = Util.dipToPixel(APP.getAppContext(), 40);
    }

    public BookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        coverMarginLeft = coverMarginRight = Util.dipToPixel(context, 6);
        coverMarginTop = Util.dipToPixel(context, 4);
        coverMarginBottom = Util.dipToPixel(context, 4);
        coverImageHeight = coverHeight;
        titleHeight = Util.dipToPixel(context, 16);
        titleMarginTop = coverImageHeight + Util.dipToPixel(context, 4);
        viewWidth = coverWidth + coverMarginLeft + coverMarginRight;
        cover = context.getResources().getDrawable(R.drawable.cover_default_new);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateCoverRect();
        setMeasuredDimension(viewWidth, coverMarginTop + coverImageHeight + coverMarginBottom + titleHeight);
    }

    /** The cover goes in the content rectangle, or below the top margin when there is none. */
    protected void updateCoverRect() {
        Rect content = getContentRect();
        if (content != null)
            coverRect.set(content);
        else
            coverRect.set(coverMarginLeft, coverMarginTop, viewWidth - coverMarginRight, coverMarginTop + coverImageHeight);
    }

    /** Space above the cover. */
    protected float getCachedPadding() {
        return 0;
    }

    /** Where the cover goes; null for the cell's own cover rectangle. */
    protected Rect getContentRect() {
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        cover.setBounds(coverRect);
        cover.draw(canvas);
    }
}
