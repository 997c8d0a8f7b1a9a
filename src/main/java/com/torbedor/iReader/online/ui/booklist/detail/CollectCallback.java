package com.torbedor.iReader.online.ui.booklist.detail;

import org.json.JSONObject;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import net.RequestCallback;

/**
 * The collect's answer: the list is collected and its count follows the server's.
 */
class CollectCallback implements RequestCallback {
	private final ActivityDetail activity;

	CollectCallback(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean ok, String data) {
		JSONObject json = DataCache.okBody(ok, data);
		if (json == null) {
			APP.showToast(R.string.booklist_action_fail);
			return;
		}
		activity.detail.collected = "true";
		activity.detail.collectResult = true;
		activity.detail.info.collectNum = json.optInt("favoriteNum");
		activity.updateUi();
	}
}
