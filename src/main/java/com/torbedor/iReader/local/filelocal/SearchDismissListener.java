package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

/** The search closed: the lists show what it changed, and the bars their counts. */
class SearchDismissListener implements DialogInterface.OnDismissListener {

	private final ActivityLocalBook activity;

	SearchDismissListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.indexAdapter.notifyDataSetChanged();
		activity.bookAdapter.notifyDataSetChanged();
		activity.refreshSelectBar();
	}
}
