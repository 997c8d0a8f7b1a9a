package com.torbedor.iReader.local.filelocal;

import android.widget.AbsListView;

/**
 * Scrolling the search results hides the keyboard.
 */
class SearchScrollListener implements AbsListView.OnScrollListener {

	final LocalBookFragment fragment;

	SearchScrollListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			fragment.hideSoftKeyboard();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
