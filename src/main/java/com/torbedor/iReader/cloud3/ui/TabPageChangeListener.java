package com.torbedor.iReader.cloud3.ui;

import android.support.v4.view.ViewPager;

/**
 * Turning to another page leaves the edit mode of the page left and puts the keyboard away.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final CloudFragment fragment;

	TabPageChangeListener(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		fragment.hideSoftInput();
		fragment.positionCallback.onPositionChanged(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
