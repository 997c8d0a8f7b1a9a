package com.nortetec.smagazine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery for the store's ad banner. Its adapter reports a huge count and repeats the ads, so the
 * banner loops. A fling moves one ad at most, like a key press, instead of sliding over several.
 */
@SuppressWarnings("deprecation")
public class ADGuideGallery extends Gallery {

	public ADGuideGallery(Context context) {
		super(context);
	}

	public ADGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADGuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode;
		if (e1 != null && e2 != null && e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
