package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;

/**
 * A book's cover is saved at dest: the list shows it again.
 */
class BookCoverCallback implements ImageListener {
	private final ActivityDetail activity;

	BookCoverCallback(ActivityDetail activity, String dest, int position) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onErrorResponse(ErrorVolley error) {
	}
}
