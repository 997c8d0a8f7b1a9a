package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A book's cover: a plain placeholder (a solid shape with the book's name on it), kept as a bitmap
 * so that the open-book animation can draw it.
 */
public class DrawableCover extends Drawable {
    private static final int WIDTH = 120;
    private static final int HEIGHT = 160;
    private final String name;
    private final BitmapDrawable cover;

    public DrawableCover(Context context, String name) {
        this.name = name;
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x3b, 0x6e, 0x8f));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(18);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name.length() > 6 ? name.substring(0, 6) : name, WIDTH / 2, HEIGHT / 2, paint);
        cover = new BitmapDrawable(context.getResources(), bitmap);
    }

    public String getName() {
        return name;
    }

    public BitmapDrawable getCoverDrawable() {
        return cover;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        cover.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        cover.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return WIDTH;
    }

    @Override
    public int getIntrinsicHeight() {
        return HEIGHT;
    }

    @Override
    public void setAlpha(int alpha) {
        cover.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        cover.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
