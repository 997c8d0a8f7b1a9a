package com.torbedor.iReader.plugin.dync;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The answer to an update request ({"code":0,"body":{"17":[offer...]}}): each offered plugin's task
 * is kept and handled (downloaded, then installed); the plugins asked for and not offered, or all
 * of them when the request fails, are told to have no update (action_plugin_info).
 */
class UpdateTaskListener implements BaseRequest {

	private final PluginUpdateManager manager;
	private final HashMap<String, Double> pendingTasks;

	UpdateTaskListener(PluginUpdateManager manager, HashMap<String, Double> pendingTasks) {
		this.manager = manager;
		this.pendingTasks = new HashMap<String, Double>(pendingTasks);
	}

	@Override
	public void onHttpEvent(HttpResponse response, int event, Object data) {
		if (event != HttpRequest.EVENT_POSTED && event != HttpRequest.EVENT_ERROR)
			return;
		HashMap<String, Double> noUpdate = new HashMap<String, Double>(pendingTasks);
		try {
			JSONArray offers = event == HttpRequest.EVENT_POSTED
					? new JSONObject((String) data).getJSONObject("body").optJSONArray("17") : null;
			for (int i = 0; offers != null && i < offers.length(); i++) {
				DownloadTask task = manager.buildDownloadTask(offers.getJSONObject(i));
				noUpdate.remove(task.name);
				manager.pendingPlugins.remove(task.name);
				manager.downloadTasks.put(task.name, task);
				manager.handleDownloadedTask(task.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.pendingPlugins.removeAll(noUpdate.keySet());
		manager.broadcastNoPlugin(noUpdate);
	}
}
