package com.torbedor.iReader.cloud3.ui;

import android.widget.AbsListView;

import scroll.ScrollListener;

/**
 * A list of the cloud shelf scrolls: on CloudFragment the keyboard goes away, on ActivityCloud the
 * index menu closes.
 */
class ScrollListenerImpl implements AbsListView.OnScrollListener, ScrollListener {
	final CloudFragment fragment;
	final ActivityCloud activity;

	ScrollListenerImpl(CloudFragment fragment) {
		this.fragment = fragment;
		this.activity = null;
	}

	ScrollListenerImpl(ActivityCloud activity) {
		this.fragment = null;
		this.activity = activity;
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

	@Override
	public void onScrollStateChanged(boolean scrolling) {
		if (scrolling && activity.indexPopupMenu != null && activity.indexPopupMenu.isShowing()) {
			activity.indexPopupMenu.dismiss();
		}
	}
}
