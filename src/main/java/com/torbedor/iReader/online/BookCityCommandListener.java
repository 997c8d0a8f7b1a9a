package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CommandListener;

/**
 * Show opens a book-city window with the command's parameters (message 10003); hide closes the
 * helper's window.
 */
class BookCityCommandListener implements CommandListener {
	final OnlineHelper<?> helper;

	BookCityCommandListener(OnlineHelper<?> helper) {
		this.helper = helper;
	}

	@Override
	public void onCommand(String key, int type) {
		if (type == COMMAND_SHOW)
			APP.sendMessage(10003, key);
		else if (helper.mCityWindow != null)
			BookCityWindowManager.getInstance().unregister(BookCityWindowManager.TYPE_SUB, helper.mCityWindow);
	}
}
