package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import java.util.List;

import alrebex.AlreBex;
import cloudmanager.CloudBookManager;

/**
 * The "not on shelf" tab lists its books again (a book of it came to the shelf).
 */
class ExcludeRefreshRunnable implements Runnable {
	final ActivityCloud activity;

	ExcludeRefreshRunnable(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<AlreBex> books = CloudBookManager.getInstance().getBooks(2);
		activity.excludeAdapter.setData(books);
		activity.shelfNoneView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
