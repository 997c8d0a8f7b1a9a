package com.torbedor.iReader.plugin;

import java.util.HashMap;

/**
 * A plugin of the reader, by id: whether and which version of it is installed, its install and
 * uninstall, its kind (getType) and the folder name of its current install (path info).
 */
public abstract class AbsPlugin {

	/** Kinds whose installs are silent: web plugins and plugins with dependencies (pages). */
	public static final int TYPE_WEB = 4;
	public static final int TYPE_DEPENDENCIES = 5;

	public String mPluginId;
	/** The current install's folder name (a time stamp), read from the plugin folder when unset. */
	protected String mPathInfo;

	public AbsPlugin(String pluginId) {
		mPluginId = pluginId;
	}

	public abstract boolean isInstall(double beforeAppVersion, boolean needCheckFileMD5);

	public abstract boolean hasUpdate(double afterAppVersion);

	public abstract boolean install();

	public abstract boolean uninstall();

	public abstract double getCurrVersion();

	public abstract String getPluginName();

	public int getType() {
		return PluginUtil.isWebPlugin(mPluginId) ? TYPE_WEB : 0;
	}

	public String getPathInfo() {
		if (mPathInfo == null)
			mPathInfo = PluginUtil.getPathInfo(mPluginId);
		return mPathInfo;
	}

	/** The plugins (id to least version) this one needs; null for none. */
	public HashMap<String, Double> getDependencies() {
		return null;
	}
}
