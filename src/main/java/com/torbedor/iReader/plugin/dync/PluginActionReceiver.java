package com.torbedor.iReader.plugin.dync;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;

/**
 * PluginUpdateManager's ears: a downloaded package goes on to its install; an install (or a
 * failed one) ends the plugin's pending request, and a successful one records the version.
 */
class PluginActionReceiver extends ActionObservable.ActionReceiver {

	private final PluginUpdateManager manager;

	PluginActionReceiver(PluginUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String pluginId = intent.getStringExtra("pluginId");
		if (pluginId == null)
			return;
		boolean success = intent.getBooleanExtra("actionSuccess", true);
		if ("action_plugin_download".equals(intent.getAction())) {
			if (success)
				manager.handleDownloadedTask(pluginId);
			else
				manager.downloadTasks.remove(pluginId);
		} else if ("action_plugin_install".equals(intent.getAction())) {
			manager.pendingPlugins.remove(pluginId);
			manager.downloadTasks.remove(pluginId);
			if (success)
				manager.installedVersions.put(pluginId, intent.getDoubleExtra("pluginVersion", 0));
		}
	}
}
