package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text view whose text and drawable stand in its middle (the replenish count).
 */
public class ViewCenterDrawableTV extends TextView {

	public ViewCenterDrawableTV(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}
}
