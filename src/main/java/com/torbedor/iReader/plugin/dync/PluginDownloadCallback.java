package com.torbedor.iReader.plugin.dync;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.idea.HttpResult;
import com.torbedor.iReader.idea.ResultCallback;
import com.torbedor.net.HttpResponse;

/**
 * Goes on with a plugin download once the server has said where the package is: the task is kept
 * and handled (downloaded, then installed); no package, or a failed request, ends the request as
 * a failed one (markPluginUpdated).
 */
class PluginDownloadCallback implements ResultCallback<DownloadTask> {

	private final PluginUpdateManager manager;
	private final String pluginId;
	private final Double version;

	PluginDownloadCallback(PluginUpdateManager manager, String pluginId, Double version) {
		this.manager = manager;
		this.pluginId = pluginId;
		this.version = version;
	}

	@Override
	public void onSuccess(HttpResult<DownloadTask> response) {
		manager.pendingPlugins.remove(pluginId);
		if (response == null || response.data == null) {
			manager.markPluginUpdated(pluginId);
			return;
		}
		manager.downloadTasks.put(pluginId, response.data);
		manager.handleDownloadedTask(pluginId);
	}

	@Override
	public void onError(int errorNo, String errorMsg) {
		manager.markPluginUpdated(pluginId);
	}

	@Override
	public HttpResult<DownloadTask> execute(HttpResult<DownloadTask> response) {
		return response;
	}

	@Override
	public void onHttpEvent(HttpResponse response, int event, Object data) {
	}
}
