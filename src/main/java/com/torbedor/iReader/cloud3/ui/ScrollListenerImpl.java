package com.torbedor.iReader.cloud3.ui;

import android.widget.AbsListView;

/**
 * Scrolling a list puts the keyboard away.
 */
class ScrollListenerImpl implements AbsListView.OnScrollListener {
	final CloudFragment fragment;

	ScrollListenerImpl(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			fragment.hideSoftInput();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
