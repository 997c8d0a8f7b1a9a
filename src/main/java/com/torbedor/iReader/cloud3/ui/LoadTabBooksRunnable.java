package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import java.util.List;

import alrebex.AlreBex;
import cloudmanager.CloudBookManager;

/**
 * Lists a tab's books (on the work thread) when the tab is stale, then shows them and clears the
 * tab's refresh bit.
 */
class LoadTabBooksRunnable implements Runnable {
	final ActivityCloud activity;
	final boolean reload;
	final int tab;

	LoadTabBooksRunnable(ActivityCloud activity, boolean reload, int tab) {
		this.activity = activity;
		this.reload = reload;
		this.tab = tab;
	}

	@Override
	public void run() {
		if (!reload || tab < 0) {
			return;
		}
		final List<AlreBex> books = CloudBookManager.getInstance().getBooks(tab);
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				activity.refreshFlags &= ~(1 << tab);
				if (tab == 0) {
					activity.timeAdapter.setData(books);
				} else if (tab == 1) {
					activity.nameAdapter.setData(books);
				} else {
					activity.excludeAdapter.setData(books);
					activity.shelfNoneView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		});
	}
}
