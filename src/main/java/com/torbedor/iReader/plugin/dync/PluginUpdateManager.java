/*
 * Tracks plugin versions and drives plugin updates and downloads through server requests. A lazily
 * created singleton registers a receiver for install and download actions. It shares three
 * collections: ids with a request in flight, download tasks per id, and a cache of installed
 * versions. checkForceUpdates and checkPluginUpdates post a version list to the task URL, and
 * requestPluginDownload asks the plugin URL for a download task. handleDownloadedTask verifies a
 * stored task's file, patches diff downloads, and installs only when the new version beats both
 * the installed and built-in ones. Results go out as action_plugin_install or action_plugin_info
 * broadcasts, and markPluginUpdated clears an id from the in-flight state.
 */
package com.torbedor.iReader.plugin.dync;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.DownloadController;
import com.torbedor.iReader.fileDownload.DownloadExtra;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadHelper;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.HttpJsonChannel;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.PluginWithDependencies;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpRequest;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件更新管理器
 */
public class PluginUpdateManager {
	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully
	 * constructed instance.
	 */
	private static volatile PluginUpdateManager instance;
	/**
	 * Sentinel meaning any version; resolveRoute checks for it to switch to isInstalledAtLeast.
	 */
	public static int anyVersion = Integer.MAX_VALUE;
	public static int minVersion = 1;

	/**
	 * Ids with a request in flight, which blocks a second server request for the same plugin;
	 * markPluginUpdated removes them.
	 */
	HashSet<String> pendingPlugins = new HashSet<String>();
	/**
	 * Download tasks by plugin id; a present entry makes requestPluginDownload go straight to
	 * handleDownloadedTask.
	 */
	ConcurrentHashMap<String, DownloadTask> downloadTasks = new ConcurrentHashMap<String, DownloadTask>();
	/**
	 * Installed-version cache, filled from PluginManager by loadInstalledVersions and refreshed
	 * per plugin by markPluginUpdated.
	 */
	ConcurrentHashMap<String, Double> installedVersions = new ConcurrentHashMap<String, Double>();

	private ActionObservable.ActionReceiver installReceiver = new PluginActionReceiver(this);

	/**
	 * Registers for action_plugin_install and action_plugin_download once, when the singleton is
	 * first built.
	 */
	private PluginUpdateManager() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_plugin_install");
		filter.addAction("action_plugin_download");
		ActionManager.registerBroadcastReceiver(installReceiver, filter);
	}

	public static PluginUpdateManager getInstance() {
		if (instance == null) {
			synchronized (PluginUpdateManager.class) {
				if (instance == null) {
					instance = new PluginUpdateManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 检测是否有需要强制安装的插件
	 */
	public void checkForceUpdates() {
		// The cache must be loaded first, because getForceUpdatePlugins picks only ids already
		// present in it.
		loadInstalledVersions();
		HashMap<String, Double> updateTasks = getForceUpdatePlugins();
		uploadUpdateTasks(updateTasks);
	}

	/**
	 * 检测是否有需要安装的插件
	 */
	public void checkPluginUpdates(HashMap<String, Double> updateTasks) {
		// If the requested version is not above the installed one, the install broadcast is sent
		// at once. Otherwise the id is queued with its installed version, unless it is already
		// pending. For example, request 3 with installed 3 broadcasts, while request 4 with
		// installed 3 queues 3.
		if (updateTasks != null && updateTasks.size() != 0) {
			HashMap<String, Double> pendingTasks = new HashMap<String, Double>();
			for (String pluginId : updateTasks.keySet()) {
				Double version = updateTasks.get(pluginId);
				double installedVersion;
				installedVersion = PluginManager.getPluginVersion(pluginId);
				if (version <= installedVersion) {
					sendInstallBroadcast(pluginId, installedVersion);
				} else {
					if (!pendingPlugins.contains(pluginId)) {
						pendingTasks.put(pluginId, installedVersion);
						pendingPlugins.add(pluginId);
					}
				}
			}
			if (pendingTasks.size() > 0) {
				uploadUpdateTasks(pendingTasks);
			}
		}
	}

	public void uploadUpdateTasks(HashMap<String, Double> pendingTasks) {
		// Nothing is sent for a null or empty task map, because the body is then null. The same
		// map is handed to the response listener.
		byte[] data_post = buildUpdateRequestBody(pendingTasks);
		if (data_post != null) {
			HttpRequest request = new HttpRequest();
			request.setOnHttpEventListener(new UpdateTaskListener(this, pendingTasks));
			StringBuilder url = new StringBuilder();
			url.append(URL.appendURLParam(URL.URL_INIT_MSG_TASK));
			String pkgName = APP.getAppContext().getPackageName();
			if (pkgName != null) {
				url.append("?package=" + pkgName);
			} else {
				url.append("?package=");
			}
			request.postData(url.toString(), data_post);
		}
	}

	/**
	 * Sends one action_plugin_info broadcast per id, with actionSuccess false and noPlugin true.
	 */
	void broadcastNoPlugin(HashMap<String, Double> noPluginPlugins) {
		for (String pluginId : noPluginPlugins.keySet()) {
			Intent intent = new Intent("action_plugin_info");
			intent.putExtra("actionSuccess", false);
			intent.putExtra("pluginId", pluginId);
			intent.putExtra("noPlugin", true);
			ActionManager.sendBroadcast(intent);
		}
	}

	/**
	 * Reads only the cache, so an id not yet cached returns false; for example, cached 2.0 checked
	 * against 2 gives true.
	 */
	public boolean isInstalledAtLeast(String pluginId, double version) {
		Double installedVersion = installedVersions.get(pluginId);
		if (installedVersion == null) {
			return false;
		}
		return installedVersion >= version;
	}

	/**
	 * Adds or overwrites an entry for each installed plugin that has ApkInfo; ids no longer
	 * installed are never removed from the cache.
	 */
	private void loadInstalledVersions() {
		ConcurrentHashMap<String, PluginMeta.ApkInfo> plugins = PluginManager
				.getInstalledPlugin();
		if (plugins != null) {
			Set<String> keys = plugins.keySet();
			for (String id : keys) {
				PluginMeta.ApkInfo apkInfo = plugins.get(id);
				if (apkInfo != null) {
					double version = apkInfo.getVersion();
					installedVersions.put(id, version);
				}
			}
		}
	}

	/**
	 * Gets the forced ids from the config plugin's PluginConfig.getForceUpdatePlugins by
	 * reflection. If that plugin is unavailable or the call throws, the list stays null and the
	 * result is empty. Only cached ids are returned, each mapped to its cached version.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Double> getForceUpdatePlugins() {
		ArrayList<String> updatePlugins = null;
		HashMap<String, Double> pendingTasks = new HashMap<String, Double>();
		try {
			if (PluginManager.loadDiffPlugin("pluginwebdiff_config")) {
				ClassLoader localCL = IreaderApplication.getInstance()
						.getClassLoader();
				Class config = localCL
						.loadClass("com.torbedor.iReader.plugin.config.PluginConfig");
				Method queryPlugin = config.getDeclaredMethod(
						"getForceUpdatePlugins", new Class<?>[] {});
				updatePlugins = (ArrayList<String>) queryPlugin.invoke(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Set<String> keys = installedVersions.keySet();
		for (String dpid : keys) {
			if (updatePlugins != null && updatePlugins.contains(dpid)) {
				pendingTasks.put(dpid, installedVersions.get(dpid));
			}
		}
		return pendingTasks;
	}

	/**
	 * Builds a form body in which data maps "17" to an array of id/version objects; for example,
	 * {a: 2.5} gives tasks=17&versions=0&data={"17":[{"id":"a","version":2.5}]}. Returns null for
	 * null or empty input or when encoding fails.
	 */
	private byte[] buildUpdateRequestBody(HashMap<String, Double> pendingTasks) {
		if (pendingTasks != null && pendingTasks.size() > 0) {
			JSONObject obj = new JSONObject();
			JSONArray pluginArray = new JSONArray();

			for (String pluginId : pendingTasks.keySet()) {
				JSONObject plugin = new JSONObject();
				try {
					plugin.put("id", pluginId);
					plugin.put("version", pendingTasks.get(pluginId));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An object whose put failed is still added, possibly without its id or version.
				pluginArray.put(plugin);

			}
			try {
				obj.put(String.valueOf(17), pluginArray);
				StringBuilder sb = new StringBuilder();
				sb.append("tasks=17&versions=0&data=" + obj.toString());
				return sb.toString().getBytes("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 下载插件
	 */
	public void requestPluginDownload(String pluginId, Double version,
			boolean overwrite) {
		// An empty or null id does nothing.
		if (StringUtil.isEmpty(pluginId)) {
			return;
		}

		// The cache is loaded lazily here if nothing has filled it yet.
		if (installedVersions.size() == 0) {
			loadInstalledVersions();
		}
		Double installedVersion = installedVersions.get(pluginId);
		// A download is skipped only when not overwriting and the installed version is strictly
		// newer. For example, installed 3 against requested 2 broadcasts success with 2, while
		// installed 2 against requested 2 still downloads.
		if (!overwrite && installedVersion != null
				&& installedVersion > version) {
			// 当前版本不需要更新
			sendInstallBroadcast(pluginId, version);
		} else {
			// A task already stored for this id is processed again instead of asking the server.
			if (downloadTasks.containsKey(pluginId)) {
				handleDownloadedTask(pluginId);
			} else {
				if (!pendingPlugins.contains(pluginId)) {
					pendingPlugins.add(pluginId);
					HttpJsonChannel<DownloadTask> request = new DownloadTaskChannel(
							this);
					request.setCallback(new PluginDownloadCallback(this,
							pluginId, version));

					StringBuilder urlBuilder = new StringBuilder();
					urlBuilder.append(URL.URL_CLIENT_PLUGIN);

					urlBuilder.append("?").append("plugin_id").append("=")
							.append(pluginId);
					// Sends the installed version cut to an int, so 3.7 becomes 3.
					urlBuilder.append("&")
							.append("plugin_version")
							.append("=")
							.append((int) PluginManager
									.getPluginVersion(pluginId));

					String refresh = "&refresh=" + "1";
					urlBuilder.append(refresh);

					request.getUrlString(URL.appendURLParam(urlBuilder.toString()));

				}
			}
		}
	}

	/**
	 * 实际处理下载插件
	 */
	void handleDownloadedTask(String pluginId) {
		DownloadTask task = downloadTasks.get(pluginId);
		// Does nothing for a missing task or for one whose extra status is 1.
		if (task != null && task.extra.status != 1) {
			boolean installed = false;

			// The task is registered with DownloadController first, then cancelled when handled or
			// started at the end.
			DownloadController.getInstance().addTask(task);
			final String filePath = task.getFilePath();
			double newVersion = 0;

			// -1 stands for no installed or built-in copy, so any real version compares greater.
			Double installingVersion = -1.0;
			Double builtinVersion = -1.0;
			if (PluginManager.getInstalledPlugin().containsKey(task.name)) {
				installingVersion = PluginManager.getInstalledPlugin()
						.get(task.name).getVersion();
			}
			if (PluginManager.getDefaultPlugin().containsKey(task.name)) {
				builtinVersion = PluginManager.getDefaultPlugin().get(task.name);
			}

			if (FileUtil.isExist(filePath)) {
				// Diff downloads are patched against the installed APK into the full zip path and
				// the diff file is deleted. The result must parse as an archive with application
				// info, or it is deleted and reported through onPatchFailed.
				if (!TextUtils.isEmpty(task.extra.get("isDiffUpdate"))) {
					String pkgfile = PluginUtil.getAPKPath(task.name);
					String zipfile = PluginUtil.getZipPath(task.name);
					String diffFilePath = filePath;
					PatchUtil.patch(pkgfile, zipfile, diffFilePath);
					FileUtil.deleteFile(new File(task.getFilePath()));
					if (FileUtil.isExist(PluginUtil.getZipPath(task.name))) {
						// 校验zip包
						PackageInfo packageInfo = IreaderApplication.getInstance()
								.getPackageManager()
								.getPackageArchiveInfo(
										PluginUtil.getZipPath(task.name),
										PackageManager.GET_META_DATA);
						if (packageInfo == null
								|| packageInfo.applicationInfo == null) {
							FileUtil.deleteFile(new File(PluginUtil
									.getZipPath(task.name)));
							ApkDownloadHelper.onPatchFailed(task);
							return;
						}
						PluginWithDependencies plugin = (PluginWithDependencies) PluginFactory
								.createPlugin(task.name);
						PluginMeta.ApkInfo apkInfo = plugin.getApkInfo();
						if (apkInfo != null) {
							newVersion = apkInfo.getVersion();
						}
						// Installs only when the new version reaches the task version and beats
						// both the built-in and installed ones. For example, task 5, built-in 4,
						// installed 4 and new 5 installs, but new 4 deletes the file.
						if (newVersion >= task.version
								&& newVersion > builtinVersion
								&& newVersion > installingVersion) {
							installed = true;
							PluginInstaller.getInstance().install(plugin, task);
						} else {
							FileUtil.deleteFile(new File(filePath));
						}
					} else {
						ApkDownloadHelper.onPatchFailed(task);
						return;
					}
				} else {
					PluginWithDependencies plugin = (PluginWithDependencies) PluginFactory
							.createPlugin(task.name);
					PluginMeta.ApkInfo apkInfo = plugin.getApkInfo();
					if (apkInfo != null) {
						newVersion = apkInfo.getVersion();
					}
					if (newVersion >= task.version && newVersion > builtinVersion
							&& newVersion > installingVersion) {
						installed = true;
						PluginInstaller.getInstance().install(plugin, task);
					} else {
						FileUtil.deleteFile(new File(filePath));
					}
				}
			}
			// Even without installing, a task no newer than the installed or built-in copy counts
			// as done; for example, task 3 with installed 4 broadcasts success with 4.
			if (task.version <= installingVersion
					|| task.version <= builtinVersion) {
				sendInstallBroadcast(pluginId, installingVersion);
				installed = true;
			}
			// A handled task has its download cancelled; otherwise, such as when the file is
			// missing, the download is started.
			if (installed) {
				DownloadController.getInstance().cancel(task.getFilePath(), false);
			} else {
				DownloadController.getInstance().start(
						task.filePath);
			}
		}
	}

	/**
	 * Returns 1.0 for every id.
	 */
	public double getRequiredVersion(String id) {
		return 1.0;
	}

	/**
	 * Builds a silent task from a server entry, using type as the plugin id. version is parsed
	 * with Double.valueOf, so a missing or non-numeric value throws NumberFormatException. With a
	 * diffUrl the diff is fetched to the diff zip path, while the full URL is kept under updateURL
	 * and isDiffUpdate is set for handleDownloadedTask.
	 */
	DownloadTask buildDownloadTask(JSONObject obj) {
		String downloadID = obj.optString("type");
		String version = obj.optString("version");
		String downloadType = obj.optString("downloadType", "1");
		String downloadUrl = obj.optString("downloadUrl", "");
		String extMap = "";
		DownloadExtra ext = new DownloadExtra();

		ext.put("downloadtype", downloadType);

		String diffUrl = "";
		String filePath = PluginUtil.getZipPath(downloadID);

		diffUrl = obj.optString("diffUrl", "");

		if (!TextUtils.isEmpty(diffUrl)) {
			ext.put("updateURL", downloadUrl);
			downloadUrl = diffUrl;
			filePath = PluginUtil.getDiffZipPath(downloadID);
			ext.put("isDiffUpdate", "true");
		}

		// Creates the plugin's directory before the task so the download target folder exists.
		FileUtil.createDir(PluginUtil.getPlugDir(downloadID));

		DownloadTask task = new DownloadTask(
				8, filePath,
				0, downloadUrl, "",
				downloadID, "", "", "", "", Double.valueOf(version), extMap,
				true, ext);

		task.silent = true;

		return task;
	}

	/**
	 * Broadcasts success with the given version and the dependency map of the plugin PluginFactory
	 * creates for the id.
	 */
	final void sendInstallBroadcast(String pluginId, double version) {
		Intent install = new Intent("action_plugin_install");
		install.putExtra("pluginId", pluginId);
		install.putExtra("pluginVersion", version);
		install.putExtra("actionSuccess", true);
		install.putExtra("pluginDependencies", PluginFactory
				.createPlugin(pluginId).getDependencies());
		ActionManager.sendBroadcast(install);
	}

	/**
	 * Refreshes the cached version from PluginManager and clears the id from both in-flight
	 * collections, so later requests reach the server again.
	 */
	public void markPluginUpdated(String pluginId) {
		installedVersions.put(pluginId, PluginManager.getPluginVersion(pluginId));
		pendingPlugins.remove(pluginId);
		downloadTasks.remove(pluginId);
		Intent intent = new Intent("action_plugin_info");
		intent.putExtra("actionSuccess", false);
		intent.putExtra("pluginId", pluginId);
		ActionManager.sendBroadcast(intent);
	}
}
