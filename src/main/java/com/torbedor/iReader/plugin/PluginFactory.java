package com.torbedor.iReader.plugin;

/**
 * The reader's plugin factory (a plugin object for a plugin id). Its members
 * come with the plugin classes they hand out (AbsPlugin, PluginMeta), which join with the plugins.
 */
public class PluginFactory {
}
