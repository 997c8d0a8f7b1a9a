package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One card: with blur on, the blurred book cover fills its background; with the idea frame, a
 * border is drawn round it; a compact card has less padding.
 */
public class ShareLayout extends LinearLayout {
    private boolean ideaFrame;
    private boolean blurEnabled;
    private Bitmap blurBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setIdeaFrame(boolean ideaFrame) {
        this.ideaFrame = ideaFrame;
        invalidate();
    }

    public void setBlurEnabled(boolean blurEnabled) {
        this.blurEnabled = blurEnabled;
        invalidate();
    }

    public void setBlurBitmap(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
        invalidate();
    }

    public void setCompact(boolean compact) {
        int pad = Math.round((compact ? 8 : 16) * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurEnabled && blurBitmap != null && !blurBitmap.isRecycled()) {
            canvas.drawBitmap(blurBitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        if (ideaFrame) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.rgb(0xC9, 0xA8, 0x6B));
            canvas.drawRect(6, 6, getWidth() - 6, getHeight() - 6, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
