package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/**
 * The reader's plugin factory (a plugin object for a plugin id). Its members
 * come with the plugin classes they hand out (AbsPlugin, PluginMeta), which join with the plugins.
 */
public class PluginFactory {

    public static final String SEARCH_PLUGIN = "pluginwebdiff_search";

    /**
     * Hands the keyword ("keyWord" in the bundle) to the search plugin's page; without the plugin
     * installed the user is told so.
     */
    public static void launchSearchPlugin(Activity activity, Bundle bundle, int requestCode) {
        if (!PluginManager.isInstall(SEARCH_PLUGIN)) {
            APP.showToast(R.string.local_search_plugin_missing);
            return;
        }
        activity.startActivityForResult(new Intent().setClassName(activity, "com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity")
                .putExtra("extra.pluginid", SEARCH_PLUGIN).putExtras(bundle), requestCode);
    }
}
