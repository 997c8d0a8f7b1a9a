package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

/**
 * The owner's "add a book" button: the page to add books to the list opens in the store screen; an
 * added book reloads the detail (result 65543).
 */
class PagerInterpolatorImpl implements View.OnClickListener {
	private final ActivityDetail activity;

	PagerInterpolatorImpl(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		jump.CommentLauncher.openPage(activity, "AddBook", activity.bookListId);
	}
}
