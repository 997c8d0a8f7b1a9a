package com.torbedor.iReader.cloud3.ui;

import android.view.View;

/**
 * A tap on the empty cloud's prompt looks again for books.
 */
class EmptyPromptClickListener implements View.OnClickListener {
	final ActivityCloud activity;

	EmptyPromptClickListener(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLoading();
		new Thread(new InitBooksRunnable(activity)).start();
	}
}
