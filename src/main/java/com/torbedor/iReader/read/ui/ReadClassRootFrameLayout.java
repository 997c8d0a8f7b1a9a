/*
 * A full-size frame that pops up a ReadClassLayout panel of items against its right edge and
 * closes it when the user taps outside. showClassLayout inflates and fills the panel, then sizes
 * it to 45% of the display width at a caller-given top offset. It animates the panel's height and
 * installs a gesture detector on this frame. A single tap outside the panel's hit rect calls
 * hideClassLayout, which only forwards onClose to the panel's listener and does not remove the
 * panel. setClassListener has no effect until showClassLayout has created the panel.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfo;

import java.util.ArrayList;

public class ReadClassRootFrameLayout extends FrameLayout {

    private ReadClassLayout classLayout;

    public ReadClassLayout getClassLayout() {
        return classLayout;
    }

    public ReadClassRootFrameLayout(Context context) {
        super(context);
    }

    public ReadClassRootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadClassRootFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setClassListener(ClassSelectListener listener) {
        if (classLayout != null) {
            classLayout.setListener(listener);
        }
    }

    /**
     * y is the panel's top margin in this frame's coordinates; items go to the panel unchanged.
     */
    public void showClassLayout(int y, ArrayList items) {

        LayoutInflater inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        classLayout = (ReadClassLayout) inflater.inflate(R.layout.read_class2, null);

        classLayout.setItems(items);// 传入数据

        classLayout.fillItems();// 填充数据

        float screenWidth = DeviceInfo.getDisplayWidth();// 屏幕宽度

        float wide = 0.45f * screenWidth;// 最终的宽度。

        // The height is WRAP_CONTENT, so it follows the rows.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (wide), FrameLayout.LayoutParams.WRAP_CONTENT);




        // Example: a display 1080 wide gives wide = 486 and a left margin of 594, so the panel
        // covers x 594 to 1080.
        int px = (int) (screenWidth - wide);

        params.gravity = Gravity.RIGHT;

        params.setMargins(px, y, 0, 0);

        this.addView(classLayout, params);


        // X stays at full scale while Y grows from 20% to 100% over 300 ms. With no pivot given,
        // the growth starts from the panel's top edge.
        ScaleAnimation animation = new ScaleAnimation(1f, 1f, 0.2f, 1f);
        animation.setDuration(300);
        classLayout.setAnimation(animation);

        // Tap test rect, first built from the margins and params and refreshed from the panel's
        // laid-out bounds on each tap. Taps are compared in this layout's coordinates.
        int left = params.leftMargin;//变为一个rect
        int top = params.topMargin;
        int right = params.leftMargin + params.width;
        // params.height is still the WRAP_CONTENT constant here, not a pixel size, so this bottom
        // is not a real edge. The rect is replaced with the laid-out bounds before any tap test.
        int bottom = params.topMargin + params.height;
        bounds = new Rect(left, top, right, bottom);

        TapDismissListener listener = new TapDismissListener();

        gestureDetector = new GestureDetector(listener);
        // Only touches that no child consumes reach this listener, so the tap detector sees taps
        // on the empty area around the panel.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = gestureDetector.onTouchEvent(event);
                return result;
            }

        });

    }

    private Rect bounds;
    private final class TapDismissListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            // getHitRect gives the panel's bounds in this frame's coordinates, the same space as
            // the tap's getX/getY.
            classLayout.getHitRect(bounds);
            if (!bounds.contains((int) x, (int) y)) {
                hideClassLayout(false);
                return true;
            }
            // Taps inside the panel fall through to the default, which does not consume them.
            return super.onSingleTapUp(e);
        }
    }

    GestureDetector gestureDetector;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always reports the event as consumed, so the parent keeps sending this frame the rest of
        // each gesture and nothing behind it gets the touch.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Only false does anything: it calls the panel listener's onClose if both the panel and a
     * listener exist. Passing true is a no-op.
     */
    public void hideClassLayout(boolean changeState) {
        if (!changeState) {
            if (classLayout != null) {
                if (classLayout.getListener() != null) {
                    classLayout.getListener().onClose();
                }
            }
        }
    }
}
