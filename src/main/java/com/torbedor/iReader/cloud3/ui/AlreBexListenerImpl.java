package com.torbedor.iReader.cloud3.ui;

import alrebex.AlreBex;
import alrebex.AlreBexListener;

/**
 * A row's download button asks the server for the book's info, then downloads it; a book that is
 * now on the shelf leaves the "not on shelf" tab.
 */
class AlreBexListenerImpl implements AlreBexListener {
	final ActivityCloud activity;

	AlreBexListenerImpl(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadClick(AlreBex book) {
		activity.fetchBookInfo(book);
	}

	@Override
	public void onBookCached(AlreBex book) {
		activity.updateExcludeList(book);
	}
}
