package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;

import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import alrebex.AlreBex;

/**
 * A tap on a cloud book: a book on this device opens in the reader; another asks the server for its
 * info, then downloads it.
 */
class ItemCallbackImpl implements ActivityCloud.ItemCallback {
	final ActivityCloud activity;

	ItemCallbackImpl(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void onItemAction(AlreBex book) {
		if (book.downloadStatus == 4) {
			activity.startActivity(new Intent(activity, Activity_BookBrowser_TXT.class)
					.putExtra(Activity_BookBrowser_TXT.EXTRA_PATH, book.getFilePath()));
		} else if (book.downloadStatus == 0) {
			activity.fetchBookInfo(book);
		}
	}
}
