package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class PluginContext extends ContextWrapper {
    private Context mBaseContext;
    public String mPluginName;
    private String mLibPath;
    private String mAPKPath;
    public String mPathInfo;
    public Plug_Manifest mPlug_Manifest;

    private AssetManager mAssetManager = null;
    private Resources mResources = null;
    private Resources.Theme mTheme = null;
    IreaderClassLoader mClassLoader = null;
    private ClassLoader classLoader = null;

    public PluginContext(Context pBase) {
        super(pBase);
        mBaseContext = pBase;
    }

    public void setmPluginName(String pluginName) {
        mPluginName = pluginName;
        mAPKPath = PluginUtil.getAPKPath(mPluginName);
        mLibPath = PluginUtil.getLibFileInside(mPluginName);
        mPathInfo = PluginUtil.getPathInfo(mPluginName);
        // plugins with pages (PluginWithDependencies) keep their info in the package, not in a meta
        AbsPlugin plugin = PluginFactory.createPlugin(mPluginName);
        mPlug_Manifest = plugin instanceof BasePlugin ? ((BasePlugin) plugin).getPluginMeta() : null;
    }

    @Override
    public AssetManager getAssets() {
        if (mAssetManager == null) {
            try {
                AssetManager assetManager = AssetManager.class.newInstance();
                assetManager.getClass().getMethod("addAssetPath", String.class)
                        .invoke(assetManager, mAPKPath);
                mAssetManager = assetManager;
            } catch (Exception e) {
                e.printStackTrace();
                return mBaseContext.getAssets();
            }
        }
        return mAssetManager;
    }

    @Override
    public Resources getResources() {
        if (mResources == null) {
            try {
                mResources = new Resources(this.getAssets(), mBaseContext
                        .getResources().getDisplayMetrics(),
                        mBaseContext.getResources().getConfiguration());
            } catch (Exception e) {
                e.printStackTrace();
                return mBaseContext.getResources();
            }
        } else if (mBaseContext.getResources().getConfiguration() != null
                && !mBaseContext.getResources().getConfiguration()
                .equals(mResources.getConfiguration())) {
            // 发现configuration 发生变化，需要更新配置
            try {
                mResources.updateConfiguration(mBaseContext.getResources()
                        .getConfiguration(), mBaseContext.getResources()
                        .getDisplayMetrics());
            } catch (Exception e) {
                e.printStackTrace();
                return mBaseContext.getResources();
            }
        }
        return mResources;
    }

    @Override
    public Resources.Theme getTheme() {
        if (mTheme == null) {
            mTheme = getResources().newTheme();
            mTheme.setTo(mBaseContext.getTheme());
        }
        return mTheme;
    }

    @Override
    public ClassLoader getClassLoader() {
        if (classLoader == null) {
            try {
                String pathSeparator = System.getProperty("path.separator",
                        ":");
                String libsPath = mLibPath + pathSeparator
                        + mBaseContext.getDir("lib", Context.MODE_PRIVATE);
                String dexsPath = mBaseContext.getDir("dex", Context.MODE_PRIVATE)
                        .getAbsolutePath();
                mClassLoader = new IreaderClassLoader(mAPKPath, dexsPath,
                        libsPath, mBaseContext.getClassLoader());
                mClassLoader.setPathInfo(mPathInfo);
                classLoader = new ClassLoader(mBaseContext.getClassLoader()) {

                    @Override
                    public Class loadClass(String className)
                            throws ClassNotFoundException {

                        // plugin classes first, then the host's class loader
                        Class<?> clazz = mClassLoader.loadClass(className);
                        if (clazz == null) {
                            clazz = getParent().loadClass(className);
                        }
                        if (clazz == null)
                            throw new ClassNotFoundException(className);

                        return clazz;
                    }

                };
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return classLoader;
    }

    public ClassLoader getClassLoaderNoCache() {
        try {
            String pathSeparator = System.getProperty("path.separator", ":");
            String libsPath = mLibPath + pathSeparator
                    + mBaseContext.getDir("lib", Context.MODE_PRIVATE);
            String dexsPath = mBaseContext.getDir("dex", Context.MODE_PRIVATE)
                    .getAbsolutePath();
            mClassLoader = new IreaderClassLoader(mAPKPath, dexsPath,
                    libsPath, mBaseContext.getClassLoader());
            mClassLoader.setPathInfo(mPathInfo);
            classLoader = new ClassLoader(mBaseContext.getClassLoader()) {

                @Override
                public Class loadClass(String className)
                        throws ClassNotFoundException {

                    Class<?> clazz = mClassLoader.loadClass(className);
                    if (clazz == null) {
                        clazz = getParent().loadClass(className);
                    }
                    if (clazz == null)
                        throw new ClassNotFoundException(className);

                    return clazz;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return classLoader;
    }
}
