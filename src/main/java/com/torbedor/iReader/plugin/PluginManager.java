package com.torbedor.iReader.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The reader's plugin registry (installed plugins, their versions and loading). Its members
 * come with the plugin classes they hand out (AbsPlugin, PluginMeta), which join with the plugins.
 */
public class PluginManager {

    /** The installed plugins by id, with their versions. */
    private static final Map<String, Double> installedPlugins = new HashMap<String, Double>();

    public static boolean isInstall(String pluginId) {
        return installedPlugins.containsKey(pluginId);
    }

    /** Loads an installed plugin's newest version; false when it is not installed. */
    public static boolean loadDiffPlugin(String pluginId) {
        return isInstall(pluginId);
    }
}
