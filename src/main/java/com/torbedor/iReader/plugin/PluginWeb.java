/*
 * Installs, loads, cleans up and uninstalls a web plugin shipped as an APK. install copies a
 * downloaded zip into a new timestamp-named slot, and falls back to installAssetPlugin when no zip
 * exists. Both paths then copy native libraries and read the plugin metadata, and they record the
 * new slot through PluginUtil.writePathInfo only when that metadata can be read. clearOldPlugin
 * deletes the other slots' files and does nothing while an install flag is set. loadMainClass and
 * loadPlugin run their install checks on a worker thread and report to the callback through the
 * application handler.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.nortetec.smagazine.engine.utils.Utils;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.DownloadController;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

public class PluginWeb extends PluginTTS {
	/**
	 * isInstalling and isAssetInstalling stay true while an install is writing a new slot, so
	 * clearOldPlugin does not delete files in the meantime; isLoading stops loadPlugin from
	 * starting a second worker thread.
	 */
	private boolean isInstalling = false;
	boolean isLoading = false;
	private boolean isAssetInstalling = false;

	public PluginWeb(String id) {
		super(id);
	}

	@Override
	public synchronized boolean install() {
		boolean isOk = false;
		isInstalling = true;
		// mPathInfo becomes a millisecond timestamp string, so each install writes into a slot of
		// its own. The stored slot only switches once writePathInfo succeeds.
		PluginUtil.createDir(PluginUtil.getPlugDir(mPluginId)); // 确认插件文件夹存在
		// 先得到一个新的path。
		mPathInfo = String.valueOf(System.currentTimeMillis());
		String source = PluginUtil.getZipPath(mPluginId);
		// With no downloaded zip, pending full and diff downloads are cancelled and the flag is
		// cleared first, because installAssetPlugin sets and clears its own flag.
		if (!FileUtil.isExist(source))
		{
			//目标文件不存在，则将编译自带的apk拷贝到指定目录
			DownloadController.getInstance().cancel(PluginUtil.getZipPath(mPluginId), true);
			DownloadController.getInstance().cancel(PluginUtil.getDiffZipPath(mPluginId), true);
			isInstalling = false;
			return installAssetPlugin();
		}
		
		boolean copyFileSucess = FileUtil.copyFile(source, getAPKPath(mPluginId));
		// Both downloads are cancelled whether or not the copy succeeded.
		DownloadController.getInstance().cancel(PluginUtil.getZipPath(mPluginId), true);
		DownloadController.getInstance().cancel(PluginUtil.getDiffZipPath(mPluginId), true);
		if (copyFileSucess) {
			// 拷贝So文件
			boolean soFileCopySucess = copySoFile(mPathInfo,
					PluginUtil.getCpuArchitecture());
			if (soFileCopySucess) {
				Plug_Manifest localPlugMeta = getPluginMeta();
				// Unreadable metadata means the APK can't be used, so it is deleted and mPathInfo
				// is reloaded from the stored value to match the last recorded slot.
				if (localPlugMeta == null) {
					// 该插件不能加载，删除
					FileUtil.deleteFile(new File(getAPKPath(mPluginId)));
					mPathInfo = getPathInfoNoCache();
				}
				else {
					// 写入新的path
					if (PluginUtil.writePathInfo(mPluginId, mPathInfo)) {
						isOk = true;
						// The manifest version string is parsed with Double.valueOf, so a
						// non-numeric version throws NumberFormatException here.
						PluginManager.addInstalledPlugin (mPluginId, Double.valueOf(localPlugMeta.version));
					}
				}
			}
		}
		
		isInstalling = false;
		return isOk;
	}

	/**
	 * 安装assert中的插件
	 */
	public synchronized boolean installAssetPlugin() {
		boolean isOk = false;
		isAssetInstalling = true;
		Map<String, Double> assetPlugs = PluginManager.getDefaultPlugin();
		// 默认插件已经安装,并且是最新版本
		if (isInstall(assetPlugs.get(mPluginId), false)) {
			isOk = true;
			isAssetInstalling = false;
			return isOk;
		}
		PluginUtil.createDir(PluginUtil.getPlugDir(mPluginId)); // 确认插件文件夹存在
		// 先得到一个新的path。
		mPathInfo = String.valueOf(System.currentTimeMillis());
		FileOutputStream output = null;
		InputStream input = null;
		try {
			// The bundled asset is named "<pluginId>.apk". The old APK is deleted and the new file
			// is opened without append, then the asset is copied in 2048-byte chunks.
			input = IreaderApplication.getInstance().getAssets()
					.open(mPluginId + ".apk");
			FileUtil.deleteFile(getAPKPath(mPluginId));
			output = new FileOutputStream(getAPKPath(mPluginId), false);
			byte[] bz = new byte[2048];
			int count = 0;
			while ((count = input.read(bz)) > 0) {
				output.write(bz, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isAssetInstalling = false;
			return false;
		} finally {
			Utils.closeSilently(input);
			Utils.closeSilently(output);
		}
		// 拷贝So文件
		boolean soFileCopySucess = copySoFile(mPathInfo,
				PluginUtil.getCpuArchitecture());
		// Every branch below clears isAssetInstalling; isOk is true only when the metadata is read
		// and the path is written.
		if (soFileCopySucess) {
			Plug_Manifest localPlugMeta = getPluginMeta();
			if (localPlugMeta == null) {
				// 该插件不能加载，删除
				FileUtil.deleteFile(new File(getAPKPath(mPluginId)));
				isAssetInstalling = false;
			} else {
				// 写入新的path
				if (PluginUtil.writePathInfo(mPluginId, mPathInfo)) {
					isOk = true;
					isAssetInstalling = false;
					PluginManager.addInstalledPlugin(mPluginId, Double.valueOf(localPlugMeta.version));
				} else {
					isAssetInstalling = false;
				}
			}
		} else {
			isAssetInstalling = false;
		}
		return isOk;
	}

	public synchronized void clearOldPlugin() {

		// Nothing is deleted while there is no current slot or while either install is running.
		if (getPathInfo() == null || isAssetInstalling || isInstalling)// 没有可用的插件，不用清除。
			return;

		File webDir = new File(PluginUtil.getPlugDir(mPluginId));

		String pluginsubDir = getPathInfoNoCache();
		if (TextUtils.isEmpty(pluginsubDir))
			return;
		if (!(webDir.exists() && webDir.isDirectory())) {
			return;
		}

		// Each .jar name without its extension is compared case-insensitively with the stored
		// slot. With stored slot "123", "123.jar" is kept, while "456.jar" and the folder "456"
		// beside it are deleted.
		File[] listFiles = webDir.listFiles();
		if (listFiles != null) {
			for (File list : listFiles) {
				String fileName = list.getName();
				if (fileName.endsWith(".jar")) {
					String zipFile = fileName.substring(0,
							fileName.lastIndexOf("."));
					if (zipFile.equalsIgnoreCase(pluginsubDir)) {
						continue;
					}

					list.delete();
					File unZipedDir = new File(list.getParent() + "/"
							+ zipFile);
					FileUtil.deleteDirectory(unZipedDir);
				}
			}
		}
	}

	/**
	 * Reads the slot recorded on disk rather than the cached mPathInfo.
	 */
	public String getPathInfoNoCache() {
		return PluginUtil.getPathInfo(mPluginId);
	}

	@Override
	public void loadMainClass(final PlatForm platForm, final IPluginStatusCallback callback) {
		// If the plugin is in the default asset map and not installed at that version, it is
		// installed from assets; installAssetPlugin's result is not checked, and the support check
		// below decides. Otherwise any installed version (0) is required. After that the
		// manifest's mainClass is loaded through the platform context's class loader. A null
		// callback only ends the thread early.
		new Thread(new Runnable() {
			@Override
			public void run() {
				IreaderApplication.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {					}
				});
				Map<String, Double> assetPlugs = PluginManager.getDefaultPlugin();
				// 默认插件已经安装,并且是最新版本
				if (assetPlugs.get(mPluginId) != null) {
					if (!isInstall(assetPlugs.get(mPluginId), false)) {
						installAssetPlugin();
					}
				} else {
					if (!isInstall(0d, false)) {
						if(callback == null) return;
						IreaderApplication.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								callback.onPluginFailed();
							}
						});
						return;
					}
				} 
				// 判断插件版本是否支持
				if (!isSupportPlugin()) {
					if(callback == null) return;
					IreaderApplication.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							callback.onPluginNotSupport();
						}
					});
					return ;
				}
				try {
					final Class<?> object = platForm.getAPPContext().getClassLoader().loadClass(getPluginMeta().mainClass);
					if(callback == null) return;
					IreaderApplication.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(object);
						}
					});
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					if(callback == null) return;
					IreaderApplication.getInstance().getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							callback.onPluginFailed();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns at once while a load is running. When PlatForm.isReadyLoad reports the plugin ready,
	 * the install and support checks are skipped. Success is posted with a null class. isLoading
	 * is reset on every exit path.
	 */
	public void loadPlugin(final IPluginStatusCallback callback) {
		if (isLoading)
			return;
		isLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!PlatForm.isReadyLoad(mPluginId)) {

					Map<String, Double> assetPlugs = PluginManager.getDefaultPlugin();
					// 默认插件已经安装,并且是最新版本
					if (assetPlugs.get(mPluginId) != null) {
						if (!isInstall(assetPlugs.get(mPluginId), false)) {
							installAssetPlugin();
						}
					} else {
						if (!isInstall(0d, false)) {
							if (callback != null) {
								IreaderApplication.getInstance().getHandler().post(new Runnable() {
									@Override
									public void run() {
										callback.onPluginFailed();
									}
								});
							}
							isLoading = false;
							return ;
						}
					} 
					// 判断插件版本是否支持
					if (!isSupportPlugin()) {
						if (callback != null) {
							IreaderApplication.getInstance().getHandler().post(new Runnable() {
								@Override
								public void run() {
									callback.onPluginNotSupport();
								}
							});
						}
						isLoading = false;
						return ;
					}
				}
				if (callback != null) {
					IreaderApplication.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(null);
						}
					});
				}

				isLoading = false;
			}
		}).start();
	}

	/**
	 * Deletes the whole plugin directory. clearPluginContext runs in finally, so the context is
	 * cleared even when deletion throws and false is returned.
	 */
	@Override
	public boolean uninstall() {
		try {
			PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(mPluginId)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally
		{
			PlatForm.clearPluginContext(mPluginId);
		}
		return true;
	}
	/**
	 * Metadata is the "assets/plugin.meta" entry read from the APK of the given slot.
	 */
	@Override
	protected String readMeta(String pathInfo) {
		return ZipUtil.readZipEntry(getAPKPath(pathInfo), "assets/plugin.meta");
	}
}
