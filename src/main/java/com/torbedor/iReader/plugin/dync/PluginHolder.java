package com.torbedor.iReader.plugin.dync;

import android.os.Bundle;

/**
 * An address taken apart (PluginUrlParser): the plugin ("main" for the app's own pages), the page,
 * the arguments from the query, the raw query (mExtra), the least plugin version it needs and,
 * once checked, whether that is installed.
 */
public class PluginHolder {

	public String mPluginId;
	public String mPageName;
	public Bundle bundle;
	public String mExtra;
	public double mPluginVersion = PluginUpdateManager.minVersion;
	public boolean mIsInstalled;
}
