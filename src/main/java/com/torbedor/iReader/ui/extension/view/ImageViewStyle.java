package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A reading theme's tile: its background with a sample letter in the theme's font colour, framed
 * in its border colour, or in the selection colour when it is the current theme.
 */
public class ImageViewStyle extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private int selectColor;
    private int fontColor;
    private int borderColor;
    private boolean selected;

    public ImageViewStyle(Context context) {
        super(context);
    }

    public void init(int selectColor, int fontColor, int borderColor) {
        this.selectColor = selectColor;
        this.fontColor = fontColor;
        this.borderColor = borderColor;
        invalidate();
    }

    public void isSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null)
            return;
        int w = getWidth(), h = getHeight();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fontColor);
        paint.setTextSize(h / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("A", w / 2f, h * 0.68f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(selected ? 6 : 2);
        paint.setColor(selected ? selectColor : borderColor);
        canvas.drawRect(1, 1, w - 1, h - 1, paint);
    }
}
