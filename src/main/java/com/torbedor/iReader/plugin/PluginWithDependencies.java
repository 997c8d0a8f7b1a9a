package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.dync.PluginMeta;
import com.torbedor.iReader.tools.FileUtil;

import java.util.HashMap;

/**
 * A plugin that serves pages (the router's plugin:// addresses) from its APK and may need other
 * plugins. Its package is downloaded whole or as a diff (PluginUpdateManager); installing copies
 * the checked package into the plugin folder, and its version, pages and dependencies are read
 * from the package's assets/plugin.meta (PluginMeta.ApkInfo). It is a web plugin (id "pluginwebdiff_..."), so the
 * platform and the plugin context take it as PluginWeb and BasePlugin.
 */
public class PluginWithDependencies extends PluginWeb {

	public PluginWithDependencies(String pluginId) {
		super(pluginId);
	}

	/** The package's info: the downloaded package while one waits to be installed, else the installed one. */
	public PluginMeta.ApkInfo getApkInfo() {
		String zip = PluginUtil.getZipPath(mPluginId);
		return PluginMeta.ApkInfo.read(FileUtil.isExist(zip) ? zip : PluginUtil.getAPKPath(mPluginId));
	}

	public boolean isInstalled() {
		return isInstall(0.0, false);
	}

	@Override
	public boolean isInstall(double beforeAppVersion, boolean needCheckFileMD5) {
		PluginMeta.ApkInfo info = PluginMeta.ApkInfo.read(PluginUtil.getAPKPath(mPluginId));
		return info != null && info.getVersion() >= beforeAppVersion;
	}

	@Override
	public boolean hasUpdate(double afterAppVersion) {
		return isInstalled() && getCurrVersion() < afterAppVersion;
	}

	@Override
	public boolean install() {
		String zip = PluginUtil.getZipPath(mPluginId);
		PluginMeta.ApkInfo info = PluginMeta.ApkInfo.read(zip);
		if (info == null)
			return false;
		String pathInfo = String.valueOf(System.currentTimeMillis());
		PluginUtil.createDir(PluginUtil.getPlugDir(mPluginId));
		String old = PluginUtil.getAPKPath(mPluginId);
		if (!FileUtil.copyFile(zip, PluginUtil.getPlugDir(mPluginId) + pathInfo + ".apk")
				|| !PluginUtil.writePathInfo(mPluginId, pathInfo))
			return false;
		mPathInfo = pathInfo;
		if (!old.equals(PluginUtil.getAPKPath(mPluginId)))
			FileUtil.deleteFile(old);
		FileUtil.deleteFile(zip);
		PluginManager.addInstalledPlugin(mPluginId, info.getVersion());
		return true;
	}

	@Override
	public boolean uninstall() {
		PluginManager.removeInstalledPlugin(mPluginId);
		return PluginUtil.deleteDirectory(new java.io.File(PluginUtil.getPlugDir(mPluginId)));
	}

	@Override
	public double getCurrVersion() {
		PluginMeta.ApkInfo info = PluginMeta.ApkInfo.read(PluginUtil.getAPKPath(mPluginId));
		return info == null ? 0.0 : info.getVersion();
	}

	@Override
	public String getPluginName() {
		PluginMeta.ApkInfo info = getApkInfo();
		return info == null ? null : info.name;
	}

	@Override
	public int getType() {
		return TYPE_DEPENDENCIES;
	}

	@Override
	public HashMap<String, Double> getDependencies() {
		PluginMeta.ApkInfo info = getApkInfo();
		return info == null ? null : info.dependencies;
	}
}
