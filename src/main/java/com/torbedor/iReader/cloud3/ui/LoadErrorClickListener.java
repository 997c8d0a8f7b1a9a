package com.torbedor.iReader.cloud3.ui;

import android.view.View;

/**
 * A tap on the load error loads the cloud books again.
 */
class LoadErrorClickListener implements View.OnClickListener {
	final ActivityCloud activity;

	LoadErrorClickListener(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLoading();
		new Thread(new InitBooksRunnable(activity)).start();
	}
}
