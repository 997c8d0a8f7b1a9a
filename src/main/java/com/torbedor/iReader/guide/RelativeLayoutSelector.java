/*
 * Lays a faint dark overlay over a RelativeLayout and its children while it is pressed, unless the
 * selector is turned off, and sets that pressed state itself from touch events.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutSelector extends RelativeLayout{

    /**
     * Copy of the pressed state, written by setPressed and read in dispatchDraw.
     */
    private boolean pressed = false;
    private Paint pressedPaint;
    private boolean selectorEnabled =true;

    public RelativeLayoutSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RelativeLayoutSelector(Context context) {
        super(context);
        initPaint();
    }

    public void setSelectorEnabled(boolean selectorEnabled){
        // Also changes the enabled state, so turning the selector off disables the layout itself.
        setEnabled(selectorEnabled);
        this.selectorEnabled = selectorEnabled;
    }

    private void initPaint(){
        pressedPaint = new Paint();
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after super so it covers the children; its alpha is (int)(255 *
        // 0.08) = 20, about 8% black.
        super.dispatchDraw(canvas);
        if (selectorEnabled) {
            if (pressed) {
                pressedPaint.setARGB((int) (255 * 0.08), 0, 0, 0);
                canvas.drawRect(0, 0, getWidth(), getHeight(), pressedPaint);
            }
        }
    }
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        // Invalidates so dispatchDraw adds or removes the overlay at once.
        invalidate();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pressed state changes after the children have had the event, and on every DOWN even
        // if none consumed it. Only DOWN, UP and CANCEL change it.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        // The result of super is passed on unchanged, so the pressed toggling never changes
        // whether the event counts as handled.
        return dispatchTouchEvent;
    }
}
