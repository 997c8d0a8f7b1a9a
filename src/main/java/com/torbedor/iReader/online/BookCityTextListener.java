package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.bookCityWindow.TextListener;

/**
 * A book-city window's result (JSON: callback, data, before_close, location) goes to the helper
 * (message 10004).
 */
class BookCityTextListener implements TextListener {
	final OnlineHelper<?> helper;

	BookCityTextListener(OnlineHelper<?> helper) {
		this.helper = helper;
	}

	@Override
	public void onText(String text) {
		APP.sendMessage(10004, text);
	}
}
