package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import scroll.ScrollListener;

/**
 * A list of cloud books; its mode says its order (1 by name, 2 by time) and it reports scrolling
 * to its scroll listener.
 */
public class AlreBexListView extends ListView {
	private int mode;

	public AlreBexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(int mode) {
		this.mode = mode;
		// a list by name jumps through the letters with the fast scroller
		setFastScrollEnabled(mode == 1);
	}

	public int getMode() {
		return mode;
	}

	public void setScrollListener(final ScrollListener listener) {
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listener.onScrollStateChanged(scrollState != SCROLL_STATE_IDLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
}
