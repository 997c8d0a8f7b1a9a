package com.torbedor.iReader.online.ui.booklist.detail;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import net.RequestCallback;

/**
 * The detail's answer: parsed into the screen's detail, then shown; a failed request says so.
 */
class DetailLoadCallback implements RequestCallback {
	private final ActivityDetail activity;

	DetailLoadCallback(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean ok, String data) {
		if (ok) {
			activity.parseDetail(data);
			activity.updateUi();
		} else {
			APP.showToast(R.string.booklist_nonet_toast);
		}
	}
}
