package com.torbedor.iReader.Plug.Fragment;

import android.content.Context;

import com.torbedor.iReader.plugin.PlatForm;

/** A loaded plugin: its id, its package file, its context (a PluginContext) and its platform. */
public class PluginPackage {
    public final String mPackageName;
    public final String mApkPath;
    public final Context mContext;
    public final PlatForm mPlatform;

    public PluginPackage(String packageName, String apkPath, Context context, PlatForm platform) {
        mPackageName = packageName;
        mApkPath = apkPath;
        mContext = context;
        mPlatform = platform;
    }
}
