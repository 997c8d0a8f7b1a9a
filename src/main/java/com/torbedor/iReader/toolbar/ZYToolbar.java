package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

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
}
