package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

import com.torbedor.iReader.tools.Util;

/**
 * The reader's title bar: a title, a navigation (back) button and the screen's menu items.
 * ActivityBase.setToolbar hands its taps to the screen.
 */
public class ZYToolbar extends Toolbar {

	public ZYToolbar(Context context) {
		super(context);
	}

	public ZYToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Under a transparent status bar (immersive) the bar's content moves below the status bar. */
	public void setImmersive(boolean immersive) {
		setPadding(getPaddingLeft(), immersive ? Util.getStatusBarHeight() : 0, getPaddingRight(), getPaddingBottom());
	}
}
