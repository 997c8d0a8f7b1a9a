package com.torbedor.iReader.plugin.fragment;

import android.content.Intent;

import com.torbedor.iReader.Plug.Fragment.BasePluginFragmentActivity;
import com.torbedor.iReader.Plug.Fragment.PluginPackage;

/**
 * Starts the plugin activity that a ProxyFragmentActivity runs: the class "extra.class" of the
 * plugin "extra.pluginid", made from the plugin's class loader and attached to the proxy.
 */
public class FragmentPluginLauncher {
    private final ProxyFragmentActivity proxy;
    private BasePluginFragmentActivity remote;

    public FragmentPluginLauncher(ProxyFragmentActivity proxy) {
        this.proxy = proxy;
    }

    public void onCreate(Intent intent) throws Exception {
        PluginPackage pkg = FragmentPluginManager.getInstance(proxy).getPackage(intent.getStringExtra("extra.pluginid"));
        Class<?> cls = pkg.mContext.getClassLoader().loadClass(intent.getStringExtra("extra.class"));
        remote = (BasePluginFragmentActivity) cls.newInstance();
        remote.attach(proxy, pkg);
        remote.onCreate(intent.getExtras());
    }

    public BasePluginFragmentActivity getRemoteActivity() {
        return remote;
    }
}
