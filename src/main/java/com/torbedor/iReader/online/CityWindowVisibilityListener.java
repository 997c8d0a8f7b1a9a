package com.torbedor.iReader.online;

import android.view.ViewGroup;

import com.torbedor.iReader.ui.view.bookCityWindow.VisibilityListener;

/**
 * A closed book-city window leaves the screen.
 */
class CityWindowVisibilityListener implements VisibilityListener {
	final OnlineHelper<?> helper;

	CityWindowVisibilityListener(OnlineHelper<?> helper) {
		this.helper = helper;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		if (helper.mCityWindow != null && helper.mCityWindow.getParent() instanceof ViewGroup)
			((ViewGroup) helper.mCityWindow.getParent()).removeView(helper.mCityWindow);
		helper.mCityWindow = null;
		helper.mWindowWebView = null;
	}
}
