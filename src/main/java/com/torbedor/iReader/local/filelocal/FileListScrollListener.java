package com.torbedor.iReader.local.filelocal;

import android.widget.AbsListView;

/** Scrolling the folder list (or the scanned books) closes the bottom menu. */
class FileListScrollListener implements AbsListView.OnScrollListener {

	private final ActivityLocalBook activity;

	FileListScrollListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
			activity.getWindowControl().dismiss(900000000);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
