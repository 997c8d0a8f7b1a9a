package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import scroll.ScrollListener;

/**
 * While the list scrolls, the open introduction folds away (as a tap on the head does).
 */
class HeadScrollListener implements ScrollListener {
	private final ActivityDetail activity;

	HeadScrollListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(boolean scrolling) {
		if (scrolling && activity.introduceContainer.getVisibility() == View.VISIBLE) {
			activity.onViewClick(activity.headView);
		}
	}
}
