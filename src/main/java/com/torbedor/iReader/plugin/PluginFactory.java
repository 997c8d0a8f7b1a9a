package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/**
 * The reader's plugin factory: the plugin object for a plugin id. Plugins with pages (ids starting
 * "pluginwebdiff_") are PluginWithDependencies, other web plugins ("pluginweb...") PluginWeb; the
 * dictionary, office, PDF and speech plugins have installers of their own.
 */
public class PluginFactory {

    public static final String SEARCH_PLUGIN = "pluginwebdiff_search";

    public static AbsPlugin createPlugin(String pluginId) {
        if ("plugin_dict".equals(pluginId))
            return new PluginDict(pluginId);
        if ("plugin_office".equals(pluginId))
            return new PluginOffice(pluginId);
        if ("plugin_pdf".equals(pluginId))
            return new PluginPDF(pluginId);
        if ("plugin_tts".equals(pluginId))
            return new PluginTTS(pluginId);
        if (PluginUtil.isWebPlugin(pluginId) && !pluginId.startsWith("pluginwebdiff_"))
            return new PluginWeb(pluginId);
        return new PluginWithDependencies(pluginId);
    }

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
