package com.torbedor.iReader.Plug.Fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

/**
 * A plugin's activity: a class of the plugin's package that the host's ProxyFragmentActivity runs.
 * It draws into the proxy (that), which hands it its creation, keys and the back key.
 */
public class BasePluginFragmentActivity {
    protected FragmentActivity that;
    protected PluginPackage mPluginPackage;

    public void attach(FragmentActivity proxy, PluginPackage pluginPackage) {
        that = proxy;
        mPluginPackage = pluginPackage;
    }

    public void onCreate(Bundle extras) {
    }

    /** True when the plugin took the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** True when the plugin took the back key. */
    public boolean onBackPressed() {
        return false;
    }
}
