package com.torbedor.iReader.online;

import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowActionListener;

/**
 * A book-city window that closes itself (its close button or an outside touch) leaves the window
 * manager.
 */
class WindowActionCallback implements WindowActionListener {
	final OnlineHelper<?> helper;

	WindowActionCallback(OnlineHelper<?> helper) {
		this.helper = helper;
	}

	@Override
	public void onAction(int action) {
		if (action == ACTION_CLOSE && helper.mCityWindow != null)
			BookCityWindowManager.getInstance().unregister(BookCityWindowManager.TYPE_SUB, helper.mCityWindow);
	}
}
