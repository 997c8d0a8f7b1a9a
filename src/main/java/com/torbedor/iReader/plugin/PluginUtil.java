package com.torbedor.iReader.plugin;

import android.os.Build;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.ZipUtil;

import java.io.File;

/**
 * Where plugins live: each plugin's folder (getPlugDir) holds its package, named by the current
 * install's path info (a time stamp kept in the folder's file "path.info"), and its files; a
 * downloaded package waits at getZipPath (a diff at getDiffZipPath); native libraries are unpacked
 * under PATH.getInsidePluginPath().
 */
public class PluginUtil {

	public static final int CPU_ARM = 1;
	public static final int CPU_ARM64 = 2;
	public static final int CPU_X86 = 3;
	public static final int CPU_X86_64 = 4;

	public static String getPlugDir(String pluginId) {
		return PATH.getWorkDir() + "plugins/pdx/" + pluginId + "/";
	}

	public static String getZipPath(String pluginId) {
		return PATH.getWorkDir() + "download/plugins/" + pluginId + ".zip";
	}

	public static String getDiffZipPath(String pluginId) {
		return PATH.getWorkDir() + "download/plugins/" + pluginId + ".diff.zip";
	}

	/** Web plugins (ids starting "pluginweb") are APKs; the others are jars. */
	public static boolean isWebPlugin(String pluginId) {
		return pluginId != null && pluginId.startsWith("pluginweb");
	}

	public static String getAPKPath(String pluginId) {
		String pathInfo = getPathInfo(pluginId);
		return getPlugDir(pluginId) + (pathInfo == null ? pluginId : pathInfo) + (isWebPlugin(pluginId) ? ".apk" : ".jar");
	}

	/** The current install's path info; null when none is installed. */
	public static String getPathInfo(String pluginId) {
		File file = new File(getPlugDir(pluginId) + "path.info");
		try {
			return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").trim() : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean writePathInfo(String pluginId, String pathInfo) {
		createDir(getPlugDir(pluginId));
		return FileUtil.writeFile(new java.io.ByteArrayInputStream(pathInfo.getBytes()), getPlugDir(pluginId) + "path.info");
	}

	public static boolean createDir(String path) {
		return FileUtil.createDir(path);
	}

	public static boolean deleteFile(File file) {
		return FileUtil.deleteFile(file);
	}

	public static boolean deleteDirectory(File dir) {
		return FileUtil.deleteDirectory(dir);
	}

	/** The CPU kind whose native libraries a plugin unpacks. */
	public static int getCpuArchitecture() {
		String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
		return abi.startsWith("arm64") ? CPU_ARM64 : abi.startsWith("x86_64") ? CPU_X86_64 : abi.startsWith("x86") ? CPU_X86 : CPU_ARM;
	}

	/** The folder of a package's native libraries for the CPU kind. */
	public static String getLibFile(int cpuArchitecture) {
		switch (cpuArchitecture) {
		case CPU_ARM64:
			return "lib/arm64-v8a/";
		case CPU_X86:
			return "lib/x86/";
		case CPU_X86_64:
			return "lib/x86_64/";
		default:
			return "lib/armeabi/";
		}
	}

	/** A library's name once unpacked: its file name, tagged with the install's path info. */
	public static String getFinalSoName(String fileName, String pathInfo) {
		String name = new File(fileName).getName();
		return name.substring(0, name.length() - 3) + "_" + pathInfo + ".so";
	}

	/** The folder of the plugin's unpacked native libraries. */
	public static String getLibFileInside(String pluginId) {
		return PATH.getInsidePluginPath() + pluginId + "/" + getPathInfo(pluginId) + "/";
	}

	/** Unpacks the downloaded package into the plugin folder (its files) under the path info. */
	public static boolean unZipPlugin(String pluginId, String pathInfo) {
		return FileUtil.copyFile(getZipPath(pluginId), getPlugDir(pluginId) + pathInfo + ".jar")
				&& ZipUtil.extractAssets(getPlugDir(pluginId) + pathInfo + ".jar", getPlugDir(pluginId), "assets");
	}

	/** The version of the plugin's downloaded package that waits to be installed; 0 when none waits. */
	public static double getPluginNewestVersion(String pluginId) {
		com.torbedor.iReader.plugin.dync.PluginMeta.ApkInfo info = com.torbedor.iReader.plugin.dync.PluginMeta.ApkInfo
				.read(getZipPath(pluginId));
		return info == null ? 0.0 : info.getVersion();
	}
}
