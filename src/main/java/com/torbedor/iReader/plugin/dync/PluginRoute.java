package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.activity.LoadPluginActivity;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * Where an address leads (PluginRouter): a page class, started as an activity (launchType 1) or
 * shown as a fragment (launchType 2), with its arguments; pluginId names the plugin that serves it.
 */
public class PluginRoute {

	public Class<?> targetClass;
	public int launchType;
	public Bundle arguments;
	public String pluginId;

	public Intent createIntent(Activity activity) {
		Intent intent = new Intent(activity, targetClass);
		if (arguments != null)
			intent.putExtras(arguments);
		return intent;
	}

	public BaseFragment createFragment() {
		try {
			BaseFragment fragment = (BaseFragment) targetClass.newInstance();
			fragment.setArguments(arguments == null ? new Bundle() : arguments);
			return fragment;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Starts the page: an activity (for a result when requestCode >= 0), or a fragment over the
	 * reader screen, or in a screen of its own (LoadPluginActivity) from another screen or when
	 * the arguments ask for a new one (newActivity).
	 */
	public boolean start(boolean playerReset, Activity activity, int requestCode) {
		if (activity == null)
			return false;
		if (launchType == 1) {
			activity.startActivityForResult(createIntent(activity), requestCode);
			return true;
		}
		if (launchType != 2)
			return false;
		boolean newActivity = arguments != null && arguments.getBoolean("newActivity");
		if (activity instanceof ActivityBase && !newActivity) {
			BaseFragment fragment = createFragment();
			if (fragment == null)
				return false;
			((ActivityBase) activity).getCoverFragmentManager().startFragment(fragment);
			return true;
		}
		Intent intent = new Intent(activity, LoadPluginActivity.class);
		if (arguments != null)
			intent.putExtras(arguments);
		intent.putExtra(LoadPluginActivity.EXTRA_FRAGMENT, targetClass.getName());
		activity.startActivityForResult(intent, requestCode);
		return true;
	}
}
