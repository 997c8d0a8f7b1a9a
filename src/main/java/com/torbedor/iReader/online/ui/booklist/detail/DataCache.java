package com.torbedor.iReader.online.ui.booklist.detail;

import org.json.JSONObject;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import net.RequestCallback;

/**
 * The cancel-collect's answer: the list is no longer collected and its count follows the server's.
 */
class DataCache implements RequestCallback {
	private final ActivityDetail activity;

	DataCache(ActivityDetail activity) {
		this.activity = activity;
	}

	/** The answer's body when the request went through and its msg is OK, else null. */
	static JSONObject okBody(boolean ok, String data) {
		try {
			JSONObject json = ok ? new JSONObject(data) : null;
			return json != null && "OK".equalsIgnoreCase(json.optString("msg")) ? json.getJSONObject("body") : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onResult(boolean ok, String data) {
		JSONObject json = okBody(ok, data);
		if (json == null) {
			APP.showToast(R.string.booklist_action_fail);
			return;
		}
		activity.detail.collected = "false";
		activity.detail.collectResult = false;
		activity.detail.info.collectNum = json.optInt("favoriteNum");
		activity.updateUi();
	}
}
