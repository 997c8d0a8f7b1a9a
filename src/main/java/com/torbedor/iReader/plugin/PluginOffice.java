/*
 * Treats the office plugin as a separately installed package. "Installed" means OfficeInstaller
 * finds the office package name. install clears and recreates the plugin directory, records
 * timestamp path info, then passes the downloaded zip path to OfficeInstaller. uninstall removes
 * the package, the zip and the directory. No update is ever reported, and the version is 0.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.office.OfficeUtil;
import com.torbedor.iReader.tools.FileUtil;

import util.OfficeInstaller;

import java.io.File;

public class PluginOffice extends AbsPlugin {
	public PluginOffice(String pluginID) {
		super(pluginID);
	}

	/**
	 * Because this returns false, PluginInstaller.onInstallError sets status 0 for this plugin.
	 */
	@Override
	public boolean hasUpdate(double version) {
		return false;
	}

	@Override
	public boolean isInstall(double version, boolean isUseUnzip) {
		return OfficeInstaller.isInstalled(APP.getAppContext(),
				OfficeUtil.getOfficePackageName());
	}

	public boolean hasApk() {
		String apkName = PluginUtil.getPlugDir(mPluginId) + mPluginId + ".apk";
		return new File(apkName).exists();
	}
	@Override
	public boolean install() {
		boolean success = false;

		try {

			File dir = new File(PluginUtil.getPlugDir(mPluginId));
			if (!dir.isDirectory()) {
				PluginUtil.deleteFile(dir);
			} else {
				PluginUtil.deleteDirectory(dir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PlatForm.clearPluginContext(mPluginId);
		}

		String dirPath = PluginUtil.getPlugDir(mPluginId);
		PluginUtil.createDir(dirPath);
		String apkName = dirPath + mPluginId + ".apk";
		mPathInfo = String.valueOf(System.currentTimeMillis());
		String zipPath = PluginUtil.getZipPath(mPluginId);
		// Returns true once the zip exists and OfficeInstaller.install returns. An exception from
		// that call is not caught here and propagates to the caller.
		if (FileUtil.isExist(zipPath)) {
			PluginUtil.writePathInfo(mPluginId, mPathInfo);
			// 安装插件
			OfficeInstaller.install(APP.getAppContext(),
					zipPath);
			success = true;
		}
		return success;
	}

	@Override
	public boolean uninstall() {
		try {
			OfficeInstaller.uninstall(APP.getAppContext(),
					OfficeUtil.getOfficePackageName());
			// 删除zip包
			FileUtil.deleteFile(PluginUtil.getZipPath(mPluginId));
			// 删除插件目录
			File dir = new File(PluginUtil.getPlugDir(mPluginId));
			PluginUtil.deleteDirectory(dir);
			PlatForm.clearPluginContext(mPluginId);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in the removal steps gives false; the finally block still clears the
			// context.
			return false;
		} finally {
			PlatForm.clearPluginContext(mPluginId);
		}
		return true;
	}

	@Override
	public double getCurrVersion() {
		return 0;
	}

	@Override
	public String getPluginName() {
		return null;
	}

}
