package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

/** The progress dialog (or the waiting dialog, or the search) closed: the lists show what the work changed, and the bars their counts. */
class ProgressDismissListener implements DialogInterface.OnDismissListener {

	private final ActivityLocalBook activity;

	ProgressDismissListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.indexAdapter.notifyDataSetChanged();
		activity.bookAdapter.notifyDataSetChanged();
		activity.refreshSelectBar();
	}
}
