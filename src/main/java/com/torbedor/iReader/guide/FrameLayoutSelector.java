/*
 * Frame layout that draws a translucent black overlay on top of its children while pressed, giving
 * any content a touch highlight. dispatchTouchEvent drives setPressed, which stores the state and
 * invalidates so that dispatchDraw repaints. setHighlightEnabled turns the overlay off without
 * changing the tracked pressed state.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutSelector extends FrameLayout
{

    public FrameLayoutSelector(Context context)
    {
        super(context);
        initPaint();
    }

    public FrameLayoutSelector(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    private boolean pressed = false;
    private boolean highlightEnabled = true;

    public void setHighlightEnabled(boolean enabled)
    {
        highlightEnabled = enabled;
    }

    private Paint paint;

    private void initPaint()
    {
        paint = new Paint();
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Children are drawn first so the overlay lands on top of them.
        super.dispatchDraw(canvas);
        if (highlightEnabled)
        {
            if (pressed)
            {
                // Alpha is 255 * 0.15 = 38.25, truncated to 38.
                paint.setARGB((int) (255 * 0.15), 0, 0, 0);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }
    }

    @Override
    public void setPressed(boolean highlight)
    {
        // Calls through so framework drawable states still update, then records the flag for
        // dispatchDraw and forces a redraw.
        super.setPressed(highlight);
        pressed = highlight;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Children handle the event first. Only DOWN, UP and CANCEL change the pressed state; other
        // actions leave it as it is.
        boolean result = super.dispatchTouchEvent(event);
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                setPressed(false);
                break;
            }
            case MotionEvent.ACTION_DOWN:
            {
                setPressed(true);
                break;
            }
        }
        return result;
    }
}
