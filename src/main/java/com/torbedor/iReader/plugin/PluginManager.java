package com.torbedor.iReader.plugin;

import android.content.Intent;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.dync.PluginMeta;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reader's plugin registry: the plugins with pages installed (found in their folders on first
 * use, then kept as they are installed), their versions, the plugins the app brings in its assets
 * and loading a plugin's package (a built-in one is installed from the assets first).
 */
public class PluginManager {

    private static ConcurrentHashMap<String, PluginMeta.ApkInfo> installedPlugins;
    private static Map<String, Double> defaultPlugins;

    public static synchronized ConcurrentHashMap<String, PluginMeta.ApkInfo> getInstalledPlugin() {
        if (installedPlugins == null) {
            installedPlugins = new ConcurrentHashMap<String, PluginMeta.ApkInfo>();
            java.io.File[] dirs = new java.io.File(PluginUtil.getPlugDir("")).listFiles();
            for (int i = 0; dirs != null && i < dirs.length; i++) {
                PluginMeta.ApkInfo info = PluginMeta.ApkInfo.read(PluginUtil.getAPKPath(dirs[i].getName()));
                if (info != null)
                    installedPlugins.put(dirs[i].getName(), info);
            }
        }
        return installedPlugins;
    }

    /** The plugins in the app's assets (packages "<id>.apk"), with their versions. */
    public static synchronized Map<String, Double> getDefaultPlugin() {
        if (defaultPlugins == null) {
            defaultPlugins = new HashMap<String, Double>();
            try {
                android.content.res.AssetManager assets = IreaderApplication.getInstance().getAssets();
                for (String name : assets.list("")) {
                    if (!name.endsWith(".apk"))
                        continue;
                    java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(assets.open(name));
                    for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; )
                        if ("assets/plugin.meta".equals(e.getName()))
                            defaultPlugins.put(name.substring(0, name.length() - 4), new org.json.JSONObject(
                                    new java.util.Scanner(zip, "UTF-8").useDelimiter("\\A").next()).getDouble("version"));
                    zip.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultPlugins;
    }

    /** Keeps the plugin just installed and tells the reader (action_plugin_install, with its dependencies). */
    public static void addInstalledPlugin(String pluginId, Double version) {
        PluginMeta.ApkInfo info = PluginMeta.ApkInfo.read(PluginUtil.getAPKPath(pluginId));
        if (info != null)
            getInstalledPlugin().put(pluginId, info);
        Intent install = new Intent("action_plugin_install");
        install.putExtra("pluginId", pluginId);
        install.putExtra("pluginVersion", version.doubleValue());
        install.putExtra("actionSuccess", true);
        install.putExtra("pluginDependencies", info == null ? null : info.dependencies);
        ActionManager.sendBroadcast(install);
    }

    static void removeInstalledPlugin(String pluginId) {
        getInstalledPlugin().remove(pluginId);
    }

    public static boolean isInstall(String pluginId) {
        return getInstalledPlugin().containsKey(pluginId);
    }

    /** The installed version; 0 when the plugin is not installed. */
    public static double getPluginVersion(String pluginId) {
        PluginMeta.ApkInfo info = getInstalledPlugin().get(pluginId);
        return info == null ? 0.0 : info.getVersion();
    }

    /**
     * Loads an installed plugin's package for its classes; false when it is not installed. This host
     * runs no code from a downloaded package (a plugin made here carries no signature the reader
     * accepts), so an installed plugin's pages are the classes the app itself holds.
     */
    public static boolean loadDiffPlugin(String pluginId) {
        if (!isInstall(pluginId) && getDefaultPlugin().containsKey(pluginId))
            ((PluginWeb) PluginFactory.createPlugin(pluginId)).installAssetPlugin();
        return isInstall(pluginId);
    }
}
