/*
 * A full-screen host that pops the class panel up as a centered box and dismisses it on taps
 * outside. showClassLayout inflates and refreshes a new ClassLayout and sizes it to 65% × 55% of
 * the screen at the given top. It then plays a grow animation, records the box bounds, and sets up
 * a gesture detector whose single tap outside the bounds calls closeClassLayout. setListener has
 * an effect only after showClassLayout, because until then classLayout is null and the listener is
 * dropped. closeClassLayout hides the keyboard and calls onDismiss, but does not remove the panel
 * itself.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceHelper;

import java.util.Set;

public class ClassRootFrameLayout extends FrameLayout {
	private class OutsideTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			// Example on a 1080 × 1920 screen with top 200: the box spans x 189–891 and y
			// 200–1256, so a tap at x=10 counts as outside.
			if (!bounds.contains(x, y)) {
				closeClassLayout(false);
				return true;
			}
            return super.onSingleTapUp(e);
        }
	}

	private ClassLayout classLayout;

	private Rect bounds;

	GestureDetector gestureDetector;

	public ClassRootFrameLayout(Context context) {
		super(context);
	}

	public ClassRootFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClassRootFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClassLayout getClassLayout() {
		return classLayout;
	}

	public void setListener(ClassLayoutListener listener) {
		if (classLayout != null) {
			classLayout.setListener(listener);
		}
	}

	public void showClassLayout(int top, Set selection) {
		LayoutInflater inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		classLayout = (ClassLayout) inflater.inflate(R.layout.bookshelf_class2, null);
		classLayout.refresh();

		float classBoxW = ClassLayout.WIDTH_RATIO * DeviceHelper.getScreenWidth();
		float classBoxH = ClassLayout.HEIGHT_RATIO * DeviceHelper.getScreenHeight();
		LayoutParams lp = new LayoutParams((int) classBoxW, (int) classBoxH);
		// Shifting right by one halves the leftover width, so equal margins center the box.
		// Example: (1080 − 702) >> 1 = 189.
		int sidePadding = ((int) (DeviceHelper.getScreenWidth() - classBoxW)) >> 1;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.setMargins(sidePadding, top, sidePadding, 0);

		addView(classLayout, lp);
		// Width stays at full scale while height grows from 20% to full over 300 ms. The default
		// pivot is (0,0), so the box grows downward from its top edge.
		ScaleAnimation scaleAnim = new ScaleAnimation((float) 1.0, 1, (float) 0.2, (float) 1);
		scaleAnim.setDuration(300);
		classLayout.setAnimation(scaleAnim);

		int left = lp.leftMargin;
		int topEdge = lp.topMargin;
		int right = lp.leftMargin + lp.width;
		int bottom = lp.topMargin + lp.height;
		bounds = new Rect(left, topEdge, right, bottom);
		classLayout.setSelection(selection);

		OutsideTapListener gl = new OutsideTapListener();
		gestureDetector = new GestureDetector(gl);
		setOnTouchListener(new RootTouchListener(this));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Always returning true keeps the rest of every gesture coming to this layout, even when no
	 * child handles the initial down event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);
		return true;
	}

	public void closeClassLayout(boolean force) {
		// force=true does nothing, and neither does a call with no listener; dismissal goes
		// through the listener's onDismiss.
		if ((!force) && (classLayout != null)) {
			ClassLayoutListener listener = classLayout.getListener();
			if (listener != null) {
				InputMethodManager imm = (InputMethodManager) classLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(classLayout.getWindowToken(), 0);
				listener.onDismiss();
			}
		}
	}

	public void hideKeyboard() {
		if (classLayout != null) {
			InputMethodManager imm = (InputMethodManager) classLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(classLayout.getWindowToken(), 0);
		}
	}
}
