package com.torbedor.iReader.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torbedor.iReader.tools.BitmapUtil;

/**
 * A book cover that a plugin shows: the default picture until the cover's picture (coverPath) is
 * loaded, then the cover, drawn over the bounds. The view that holds it is redrawn when it comes.
 */
public class CoverDrawable extends Drawable {
    public String coverPath;
    private Bitmap defaultBitmap;
    private Bitmap coverBitmap;
    private View holdView;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CoverDrawable(Context context, String coverPath, Bitmap defaultBitmap, Bitmap coverBitmap, int unused) {
        this.coverPath = coverPath;
        this.defaultBitmap = defaultBitmap;
        this.coverBitmap = coverBitmap;
    }

    public void setDefaultBitmap(Bitmap bitmap) {
        defaultBitmap = bitmap;
    }

    public void setCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
    }

    /** The cover, for the view that held this drawable when loading began (a reused view is left alone). */
    public void setCoverBitmap(Bitmap bitmap, View view) {
        coverBitmap = bitmap;
        if (view != null && view == holdView)
            view.invalidate();
    }

    public void setHoldView(View view) {
        holdView = view;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = BitmapUtil.isRecycled(coverBitmap) ? defaultBitmap : coverBitmap;
        if (!BitmapUtil.isRecycled(bitmap))
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return BitmapUtil.isRecycled(defaultBitmap) ? -1 : defaultBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return BitmapUtil.isRecycled(defaultBitmap) ? -1 : defaultBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
