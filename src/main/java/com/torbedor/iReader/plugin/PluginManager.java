package com.torbedor.iReader.plugin;

/**
 * The reader's plugin registry (installed plugins, their versions and loading). Its members
 * come with the plugin classes they hand out (AbsPlugin, PluginMeta), which join with the plugins.
 */
public class PluginManager {
}
