package com.torbedor.iReader.online.ui.booklist.detail;

import org.json.JSONObject;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import net.RequestCallback;

/**
 * The answer to a like or a collect of the list: a refused one is told; a liked list counts one more and can't be
 * liked again, a collected one is collected and its count follows the server's.
 */
class DetailActionCallback implements RequestCallback {
	private final ActivityDetail activity;
	private final boolean like;

	DetailActionCallback(ActivityDetail activity, boolean like) {
		this.activity = activity;
		this.like = like;
	}

	@Override
	public void onResult(boolean ok, String data) {
		JSONObject json = DataCache.okBody(ok, data);
		if (json == null) {
			APP.showToast(R.string.booklist_action_fail);
			return;
		}
		BookListDetail detail = activity.detail;
		if (like) {
			detail.likeEnable = "false";
			detail.likeResult = true;
			detail.info.likeNum = json.optInt("likeNum", detail.info.likeNum + 1);
		} else {
			detail.collected = "true";
			detail.collectResult = true;
			detail.info.collectNum = json.optInt("favoriteNum");
		}
		activity.updateUi();
	}
}
