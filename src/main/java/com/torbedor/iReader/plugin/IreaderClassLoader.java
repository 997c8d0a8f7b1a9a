package com.torbedor.iReader.plugin;

import dalvik.system.DexClassLoader;

/**
 * Loads a plugin's classes from its package (a dex APK or jar), with the native libraries of its
 * current install (path info). A class the package lacks gives null, so that the caller asks the
 * host next.
 */
public class IreaderClassLoader extends DexClassLoader {
    private String mPathInfo;

    public IreaderClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    public void setPathInfo(String pathInfo) {
        mPathInfo = pathInfo;
    }

    @Override
    public Class<?> loadClass(String className) {
        try {
            return super.loadClass(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** A library of the plugin is unpacked under its install's name (PluginUtil.getFinalSoName). */
    @Override
    public String findLibrary(String name) {
        String library = super.findLibrary(name);
        if (library != null || mPathInfo == null)
            return library;
        String file = PluginUtil.getFinalSoName(System.mapLibraryName(name), mPathInfo);
        return super.findLibrary(file.substring(3, file.length() - 3));
    }
}
