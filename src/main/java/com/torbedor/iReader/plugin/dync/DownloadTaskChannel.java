package com.torbedor.iReader.plugin.dync;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.idea.HttpJsonChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a plugin download request: its body {type, version, downloadUrl, diffUrl} becomes
 * the plugin's download task (HttpJsonChannel hands over the body of a code-0 answer).
 */
class DownloadTaskChannel extends HttpJsonChannel<DownloadTask> {

	private final PluginUpdateManager manager;

	DownloadTaskChannel(PluginUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	protected DownloadTask parseJson(String json) throws JSONException {
		return manager.buildDownloadTask(new JSONObject(json));
	}
}
