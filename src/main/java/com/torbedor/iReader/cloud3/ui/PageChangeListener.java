package com.torbedor.iReader.cloud3.ui;

import android.support.v4.view.ViewPager;

/**
 * Turning to a page selects its tab (which loads the page when it is stale).
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final ActivityCloud activity;

	PageChangeListener(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (activity.getCurrentTab() != position) {
			activity.selectTab(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
