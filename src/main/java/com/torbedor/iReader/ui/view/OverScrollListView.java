package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose over-scroll mode is set by the screen (setScrollMode, View.OVER_SCROLL_*), and which
 * knows how far a banner over it covers its top (topOffset), for what a subclass draws there.
 */
public class OverScrollListView extends ListView {

	protected int topOffset;

	public OverScrollListView(Context context) {
		super(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollMode(int mode) {
		setOverScrollMode(mode);
	}

	public void setTopOffset(int offset) {
		topOffset = offset;
		invalidate();
	}
}
