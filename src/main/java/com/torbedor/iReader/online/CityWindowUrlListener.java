package com.torbedor.iReader.online;

import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.UrlListener;

/**
 * A link in the book-city window closes it and opens in the store's page.
 */
class CityWindowUrlListener implements UrlListener {
	final OnlineHelper<?> helper;

	CityWindowUrlListener(OnlineHelper<?> helper) {
		this.helper = helper;
	}

	@Override
	public void onUrl(String url) {
		BookCityWindowManager.getInstance().unregister(BookCityWindowManager.TYPE_SUB, helper.mCityWindow);
		helper.loadUrl(url);
	}
}
