package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;

/**
 * A tap on a page's load error loads that page again.
 */
class ErrorRetryClickListener implements View.OnClickListener {
	final CloudFragment fragment;
	final View pageView;
	final MaterialProgressBar progress;

	ErrorRetryClickListener(CloudFragment fragment, View pageView, MaterialProgressBar progress) {
		this.fragment = fragment;
		this.pageView = pageView;
		this.progress = progress;
	}

	@Override
	public void onClick(View v) {
		if (pageView == fragment.bookPageView) {
			fragment.getPresenter().loadList(0, fragment.filterType);
		} else if (pageView == fragment.albumPageView) {
			fragment.getPresenter().loadList(1, fragment.sortType);
		} else {
			fragment.getPresenter().loadList(2, fragment.shelfFilter);
		}
	}
}
