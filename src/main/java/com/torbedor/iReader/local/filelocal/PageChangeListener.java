package com.torbedor.iReader.local.filelocal;

import android.support.v4.view.ViewPager;

/** A page was turned to: it becomes the current tab, the tab strip follows and the bars count its selection. */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final ActivityLocalBook activity;

	PageChangeListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.pageTab = position;
		activity.handler.sendEmptyMessage(8161);
		activity.refreshSelectBar();
		activity.updateBottomBar();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
