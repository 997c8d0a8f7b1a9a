/*
 * Runs plugin install and uninstall on background threads, allowing only one run per plugin and
 * action at a time. A shared map, keyed by plugin id plus "install" or "uninstall", acts as the
 * busy flag. It is read and changed only under the PluginInstaller.class lock. The key is added
 * before the thread starts and removed in the thread's finally block. Progress is reported by
 * setting the status on the DownloadInfo's extra and passing it to DownloadDispatcher. Failures go
 * through onInstallError.
 */
package com.torbedor.iReader.plugin;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.DownloadController;
import com.torbedor.iReader.fileDownload.DownloadDispatcher;
import com.torbedor.iReader.fileDownload.DownloadInfo;
import com.torbedor.iReader.tools.FileUtil;

import java.util.HashMap;

/**
 * 安装卸载器
 */
public class PluginInstaller {

	/**
	 * Only the presence of a key matters; the values are bare markers. The map is guarded by the
	 * class lock, not by its own synchronization.
	 */
	HashMap mIsRunning = new HashMap();

	private static volatile PluginInstaller mInstance;

	/**
	 * Double-checked lazy singleton; the volatile field makes the constructed instance visible to
	 * other threads.
	 */
	public static PluginInstaller getInstance() {
		if (mInstance == null) {
			synchronized (PluginInstaller.class) {
				if (mInstance == null) {
					mInstance = new PluginInstaller();
				}
			}
		}
		return mInstance;
	}

	private PluginInstaller() {

	}

	/**
	 * Looks only at the install key, so a running uninstall returns false here.
	 */
	public boolean isInstalling(final AbsPlugin plugin) {
		synchronized (PluginInstaller.class) {
			if (mIsRunning.get(plugin.mPluginId + "install") != null) {
				return true;
			}
		}
		return false;
	}

	public void install(final AbsPlugin plugin, final DownloadInfo info) {

		if (plugin == null || info == null) {
			return;
		}

		// The check and the put happen under one lock, so two callers for the same plugin cannot
		// both start a thread. The second caller returns silently.
		synchronized (PluginInstaller.class) {
			if (mIsRunning.get(plugin.mPluginId + "install") != null) {
				return;
			}
			mIsRunning.put(plugin.mPluginId + "install", new Object());
		}

		// Status 4 is dispatched before the work begins and dispatched again on success.
		info.extra.status = 4;
		DownloadDispatcher.dispatch(info);

		new Thread() {
			public void run() {
				try {
					if (!FileUtil
							.isExist(PluginUtil.getZipPath(info.name))) {
						// A missing zip for a web plugin cancels its download task without a
						// failure toast. Any other plugin reports an install error.
						if (PluginUtil.isWebPlugin(info.name)) {
							DownloadController.getInstance().cancel(info.getFilePath(), true);
						} else {
							onInstallError(plugin,info);
						}
					} else {
						if (!plugin.install()) {
							onInstallError(plugin,info);
						} else {
							info.extra.status = 4;
							// Types 4 and 5 finish without the success toast but still get
							// dispatched.
							if ((plugin.getType() != 4)
									&& (plugin.getType() != 5)) {
								// 安装成功
								APP.showToast(info
										.showName
										+ APP.getAppResources().getString(
												R.string.install_success));
							}
							DownloadDispatcher.dispatch(info);
						}
					}
				} catch (Exception e) {
					onInstallError(plugin,info);
				} finally {
					synchronized (PluginInstaller.class) {
						mIsRunning.remove(plugin.mPluginId + "install");
					}
				}
			}
		}.start();
	}

	/**
	 * Status becomes 7 instead of 0 when the plugin reports that the newest known version is an
	 * update. PluginOffice.hasUpdate returns false, so its failures end at 0.
	 */
	final void onInstallError(AbsPlugin plugin , DownloadInfo info) {
		info.extra.status = 0;
		if (plugin.hasUpdate(PluginUtil
				.getPluginNewestVersion(plugin.mPluginId))) {
			info.extra.status = 7;
		}
		if (!PluginUtil.isWebPlugin(info.name)) {
			APP.showToast(R.string.install_fail);
		}
		DownloadDispatcher.dispatch(info);
	}

	public void unInstall(final AbsPlugin plugin, final DownloadInfo info) {
		if (plugin == null || info == null) {
			return;
		}
		synchronized (PluginInstaller.class) {
			if (mIsRunning.get(plugin.mPluginId + "uninstall") != null) {
				return;
			}
			mIsRunning.put(plugin.mPluginId + "uninstall", new Object());
		}
		// Posting to the application handler shows the dialog off this caller's path, while the
		// uninstall itself runs on the new thread.
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				APP.showProgressDialog(APP.getString(R.string.plugin_uninstalling));
			}
		});
		new Thread() {
			public void run() {
				try {
					if (plugin.uninstall()) {
						// 生成zip路径
						String newZipPath = PluginUtil
								.getZipPath(plugin.mPluginId);
						// After a successful uninstall, the plugin's zip download task is
						// cancelled.
						DownloadController.getInstance().cancel(newZipPath, true);
					} else {
						APP.showToast(APP.getString(R.string.uninstall_failed));
					}
				} catch (Exception e) {
					APP.showToast(APP.getString(R.string.uninstall_failed));

				} finally {
					synchronized (PluginInstaller.class) {
						mIsRunning.remove(plugin.mPluginId + "uninstall");
					}
					// Posted in finally, so the dialog is hidden and the info dispatched on
					// success, failure and exception alike.
					IreaderApplication.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							APP.hideProgressDialog();
							DownloadDispatcher.dispatch(info);
						}
					});
				}
			}
		}.start();
	}
}
