package com.torbedor.iReader.plugin;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FileUtil;

import dict.DictHelper;

import java.io.File;

/**
 * Dictionary plugin. It installs like the other base plugins, then points the native core at the
 * unpacked dictionary file.
 */
public class PluginDict extends BasePlugin {

	public PluginDict(String id) {
		super(id);
	}

	@Override
	public boolean install() {

		super.install();

		boolean isCfgInstall = false;
		try {
			String path = PATH.getInsidePluginPath() + mPluginId + "/";

			File apk = new File(path);

			if (!apk.isDirectory()) {
				PluginUtil.deleteFile(apk);
			} else {
				PluginUtil.deleteDirectory(apk);
			}

			// 再删除新插件文件夹
			File dir = new File(PluginUtil.getPlugDir(mPluginId));

			if (!dir.isDirectory()) {
				PluginUtil.deleteFile(dir);
			} else {
				PluginUtil.deleteDirectory(dir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs even when a delete throws, so no plugin context outlives the removed
			// files.
			PlatForm.clearPluginContext(mPluginId);
		}

		// 创建插件文件夹
		String dirPath = PluginUtil.getPlugDir(mPluginId);
		PluginUtil.createDir(dirPath);

		// The timestamp goes to unzip and .so copy, and is written as path info only after unzip,
		// .so copy and asset copy all succeed.
		mPathInfo = String.valueOf(System.currentTimeMillis());

		if (FileUtil.isExist(PluginUtil.getZipPath(mPluginId))) {
			boolean isUpZipSuccess = PluginUtil.unZipPlugin(mPluginId,
					mPathInfo);
			if (isUpZipSuccess
					&& copySoFile(mPathInfo, PluginUtil.getCpuArchitecture())
					&& copyAssetsFile(mPluginId, mPathInfo)) {
				PluginUtil.writePathInfo(mPluginId, mPathInfo);
				if (isInstall(0, false)) {

					// 删除apk
					FileUtil.deleteFile(getAPKPath(mPluginId));
					
					// This uses the fixed id "plugin_dict", not mPluginId, so the dictionary path
					// does not depend on this instance's id.
					DictHelper.a(PluginUtil.getPlugDir("plugin_dict"), true);
					core.setDictPath(PluginUtil.getPlugDir("plugin_dict")
							+ "dict.utf8.xdb");

					isCfgInstall = true;
				}
			}
		}
		return isCfgInstall;
	}

}
