/*
 * Intent that also carries the plugin package name FragmentPluginManager uses to find the
 * registered PluginPackage. The name is a plain field rather than an extra, so the manager copies
 * it into "extra.pluginid" explicitly.
 */
package com.torbedor.iReader.plugin.fragment;

import android.content.Intent;

@SuppressWarnings("JavaDoc")
public class PluginIntent extends Intent {
    private String mPluginPackage ;

    public PluginIntent() {
        super();
    }

    public PluginIntent(String packageName) {
        super();
        mPluginPackage = packageName;
    }

    public PluginIntent(String packageName, String action) {
        super(action);
        mPluginPackage = packageName;
    }

    public PluginIntent(String packageName, Class<?> localClass) {
        super();
        mPluginPackage = packageName;
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public void setPluginPackage(String packageName) {
        mPluginPackage = packageName;
    }
}
