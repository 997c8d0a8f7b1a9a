package com.torbedor.iReader.plugin.dync;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.idea.HttpJsonChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a plugin download request: {"code":0,"body":{type, version, downloadUrl, diffUrl}}
 * becomes the plugin's download task; another code gives null (no such plugin).
 */
class DownloadTaskChannel extends HttpJsonChannel<DownloadTask> {

	private final PluginUpdateManager manager;

	DownloadTaskChannel(PluginUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	protected DownloadTask parseJson(String json) throws JSONException {
		JSONObject answer = new JSONObject(json);
		if (answer.optInt("code", -1) != 0 || answer.optJSONObject("body") == null)
			return null;
		return manager.buildDownloadTask(answer.getJSONObject("body"));
	}
}
