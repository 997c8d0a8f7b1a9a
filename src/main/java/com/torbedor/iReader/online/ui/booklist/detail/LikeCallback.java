package com.torbedor.iReader.online.ui.booklist.detail;

import org.json.JSONObject;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import net.RequestCallback;

/**
 * The like's answer: a liked list counts one more and can't be liked again.
 */
class LikeCallback implements RequestCallback {
	private final ActivityDetail activity;

	LikeCallback(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean ok, String data) {
		JSONObject json = DataCache.okBody(ok, data);
		if (json == null) {
			APP.showToast(R.string.booklist_action_fail);
			return;
		}
		activity.detail.likeEnable = "false";
		activity.detail.likeResult = true;
		activity.detail.info.likeNum = json.optInt("likeNum", activity.detail.info.likeNum + 1);
		activity.updateUi();
	}
}
