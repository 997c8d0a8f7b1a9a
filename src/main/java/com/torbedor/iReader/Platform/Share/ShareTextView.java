package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** The idea's text on a card; decorated, each line is underlined like a note paper. */
public class ShareTextView extends TextView {
    private boolean decorated;
    private final Paint linePaint = new Paint();

    public ShareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0x33000000);
    }

    public void setDecorated(boolean decorated) {
        this.decorated = decorated;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decorated) {
            for (int i = 0; i < getLineCount(); i++) {
                float y = getPaddingTop() + getLayout().getLineBottom(i);
                canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
            }
        }
    }
}
