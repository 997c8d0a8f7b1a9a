package com.torbedor.iReader.plugin;

/**
 * The reader's plugin factory: the plugin object for a plugin id. Plugins with pages (ids starting
 * "pluginwebdiff_") are PluginWithDependencies.
 */
public class PluginFactory {

    public static AbsPlugin createPlugin(String pluginId) {
        return new PluginWithDependencies(pluginId);
    }
}
