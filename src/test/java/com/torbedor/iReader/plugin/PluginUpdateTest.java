package com.torbedor.iReader.plugin;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.dync.PluginUpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plugin updates: PluginUpdateManager fetches a plugin from the stand-in and installs it; asked for a
 * newer version it gets a diff, whose patched package fails the package check, and then the whole
 * package; each install is told (action_plugin_install). A plugin the stand-in lacks is told as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginUpdateTest extends StandInBase {

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(PluginManager.class, "installedPlugins", null);
		ReflectionHelpers.setStaticField(PluginUpdateManager.class, "instance", null);
	}

	static void publish(String pluginId, int version) throws Exception {
		post(server.url + "/stand-in/plugin", "{\"id\": \"" + pluginId + "\", \"version\": " + version + "}");
	}

	@Test
	public void updatesAreFetchedPatchedOrWholeAndInstalled() throws Exception {
		final List<String> told = new ArrayList<String>();
		IntentFilter filter = new IntentFilter("action_plugin_install");
		filter.addAction("action_plugin_info");
		ActionManager.registerBroadcastReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told.add(intent.getAction() + ":" + intent.getStringExtra("pluginId") + ":" + intent.getBooleanExtra("actionSuccess", true));
				if (intent.getBooleanExtra("noPlugin", false))
					told.add("noPlugin:" + intent.getStringExtra("pluginId"));
			}
		}, filter);

		PluginUpdateManager.getInstance().requestPluginDownload("pluginwebdiff_wifi", 1.0, false);
		idleUntil(() -> PluginManager.getPluginVersion("pluginwebdiff_wifi") == 1.0);
		idleUntil(() -> told.contains("action_plugin_install:pluginwebdiff_wifi:true")); // told through the main looper

		publish("pluginwebdiff_wifi", 2);
		HashMap<String, Double> wanted = new HashMap<String, Double>();
		wanted.put("pluginwebdiff_wifi", 2.0);
		PluginUpdateManager.getInstance().checkPluginUpdates(wanted);
		idleUntil(() -> PluginManager.getPluginVersion("pluginwebdiff_wifi") == 2.0);

		PluginUpdateManager.getInstance().requestPluginDownload("pluginwebdiff_nosuch", 1.0, false);
		idleUntil(() -> told.contains("action_plugin_info:pluginwebdiff_nosuch:false"));
		assertFalse(PluginManager.isInstall("pluginwebdiff_nosuch"));
		// an update check the server offers nothing for tells that the plugin is missing, so a page waiting falls back to its url
		wanted.put("pluginwebdiff_nosuch", 1.0);
		PluginUpdateManager.getInstance().checkPluginUpdates(wanted);
		idleUntil(() -> told.contains("noPlugin:pluginwebdiff_nosuch"));
	}
}
