/*
 * Installs, checks and loads the text-to-speech plugin. install follows the unpack pattern: base
 * install, wipe the old and new plugin folders, clear the context, recreate the folder, unzip into
 * a timestamped location and copy native libraries for the CPU, then confirm with isInstall(0,
 * true). loadMainClass works on a worker thread. It stops while the plugin's download is still
 * active. Unless the platform is already ready, it checks installation and host-version
 * compatibility. It then loads the manifest's main class through the platform's class loader.
 * isSupportPlugin compares the host's versionName against the manifest's dotted min and max
 * versions.
 */
package com.torbedor.iReader.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.DownloadController;
import com.torbedor.iReader.fileDownload.DownloadInfo;
import com.torbedor.iReader.tools.FileUtil;

import java.io.File;

public class PluginTTS extends BasePlugin {
    /**
     * Reset to false at the start of each load and set true only when the platform is not ready.
     * The posted toast reads the field when it runs, not when it was posted.
     */
    boolean isLoading = false;
    public PluginTTS(String id) {
        super(id);
    }

    @Override
    public boolean install() {
        super.install();

        boolean isCfgInstall = false;
        try {
            // 先删除老插件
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
            // Cleared in finally, so a failed deletion still drops the cached context.
            PlatForm.clearPluginContext(mPluginId);
        }

        // 创建插件文件夹
        String dirPath = PluginUtil.getPlugDir(mPluginId);
        PluginUtil.createDir(dirPath);

        // Unlike the dictionary plugin, no assets are copied; only the unzip and native-library
        // copy must succeed.
        mPathInfo = String.valueOf(System.currentTimeMillis());
        String zipPath = PluginUtil.getZipPath(mPluginId);
        if (FileUtil.isExist(zipPath)) {
            boolean isUpZipSuccess = PluginUtil.unZipPlugin(mPluginId, mPathInfo);
            if (isUpZipSuccess && copySoFile(mPathInfo, PluginUtil.getCpuArchitecture())) {
                PluginUtil.writePathInfo(mPluginId, mPathInfo);
                if (isInstall(0, true)) {
                    isCfgInstall = true;
                }
            }
        }
        return isCfgInstall;
    }

    /**
     * 加载PluginTTS
     * 
     * @param platform
     * @param callback
     */
    public void loadMainClass(final PlatForm platform, final IPluginStatusCallback callback) {
        // Every callback is posted rather than called on this worker thread. Each early exit
        // reports why it stopped, and only a loaded class gives onSuccess with that class.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                // The download task is found by the zip path of the manifest's cfgName. Statuses
                // 4, 0 and 3 count as idle; any other status means a download is in progress, so
                // loading stops with onPluginIsLoading.
                if (PluginTTS.this.getPluginMeta() != null && PluginTTS.this.getPluginMeta().cfgName != null) {
                    DownloadInfo holder = DownloadController.getInstance().
                            getTask(PluginUtil.getZipPath(PluginTTS.this.getPluginMeta().cfgName));
                    if (holder != null && holder.extra.status != 4
                            && holder.extra.status != 0 &&
                            holder.extra.status != 3) {
                        if (callback != null) {
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPluginIsLoading();
                                }
                            });
                        }
                        return;
                    }
                }
                // A platform already reported as ready skips the install and compatibility checks
                // and goes straight to loading the class.
                if (!platform.isReadyLoad()) {
                    isLoading = true;
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            PlatForm.getInstance().showReadyToast(isLoading);
                        }
                    });
                    if (!isInstall(0, true)) {
                        // 本地没安装插件的时候
                        if (callback != null) {
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPlugingNotInstalled();
                                }
                            });
                        }
                        return;
                    }
                    if (!isSupportPlugin()) {
                        // 兼容性不通过的时候
                        if (callback != null) {
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPluginNotSupport();
                                }
                            });
                        }
                        return;
                    }
                }
                try {
                    // The class comes from the platform context's loader. Only a
                    // ClassNotFoundException is turned into onPluginFailed.
                    final Class<?> cls = platform.getAPPContext().getClassLoader().loadClass(getPluginMeta().mainClass);

                    if (callback != null) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(cls);
                            }
                        });
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPluginFailed();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 检测插件是否兼容当前宿主
     * 
     * @return 检测结果
     */
    protected boolean isSupportPlugin() {
        // A null manifest is unsupported. Any exception, such as a null version string or a
        // non-numeric part, is caught below and gives false.
        Plug_Manifest pluginMeta = getPluginMeta();
        if (pluginMeta == null)
            return false;

        try {

            String[] minPluginVerArray = pluginMeta.minVersion.split("\\.");
            String[] maxPluginVerArray = pluginMeta.maxVersion.split("\\.");
            String[] curplatformVerArray = getPlatFormVersion().split("\\.");
            
            // A minimum whose parts are all zero skips this check. Otherwise parts are compared
            // left to right and the first difference decides. For min 2.1 and host 2.0.5, index 1
            // has 1 > 0, so the plugin is unsupported. If every shared part is equal and the
            // minimum has more parts, as with min 2.0.1 and host 2.0, it is also unsupported.
            if (!isAllZero(minPluginVerArray)) {
                boolean isSupport = true;
                int minLen = (minPluginVerArray.length < curplatformVerArray.length ? minPluginVerArray.length : curplatformVerArray.length);
                for (int i = 0; i < minLen; i++) {
                    if (Integer.valueOf(minPluginVerArray[i]).intValue() > Integer.valueOf(curplatformVerArray[i]).intValue()) {
                        isSupport = false;
                        break;
                    }
                    if (Integer.valueOf(minPluginVerArray[i]).intValue() < Integer.valueOf(curplatformVerArray[i]).intValue()) {
                        isSupport = true;
                        break;
                    }
                    if (i == minLen - 1) {
                        if (minPluginVerArray.length > curplatformVerArray.length) {
                            isSupport = false;
                        }
                    }

                }
                if (!isSupport) {
                    return false;
                }
            }
            // Mirror of the minimum check. For max 3.1 and host 3.2, index 1 has 1 < 2, giving
            // unsupported. For max 3.1 and host 3.1.4, all shared parts are equal and the host has
            // more parts, so it is also unsupported.
            if (!isAllZero(maxPluginVerArray)) {
                boolean isSupport = true;
                int maxLen = (maxPluginVerArray.length < curplatformVerArray.length ? maxPluginVerArray.length : curplatformVerArray.length);
                for (int i = 0; i < maxLen; i++) {
                    if (Integer.valueOf(maxPluginVerArray[i]).intValue() < Integer.valueOf(curplatformVerArray[i]).intValue()) {
                        isSupport = false;
                        break;
                    }
                    if (Integer.valueOf(maxPluginVerArray[i]).intValue() > Integer.valueOf(curplatformVerArray[i]).intValue()) {
                        isSupport = true;
                        break;
                    }
                    if (i == maxLen - 1) {
                        if (maxPluginVerArray.length < curplatformVerArray.length) {
                            isSupport = false;
                        }
                    }

                }
                if (!isSupport) {
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Null, empty and empty-part arrays count as zero. A non-numeric part throws
     * NumberFormatException, which isSupportPlugin catches.
     */
    private boolean isAllZero(String[] array) {
        if (array == null || array.length == 0) {
            return true;
        }

        for (String s : array) {
            if (!TextUtils.isEmpty(s)) {
                if (Integer.valueOf(s).intValue() != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads the host package's versionName. It returns null if the lookup fails, which makes the
     * split in isSupportPlugin throw and yields unsupported.
     */
    private String getPlatFormVersion() {
        String platformVersion = null;
        PackageInfo packInfo;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = APP.getAppContext().getPackageManager();
            // 按当前包名获取版本信息
            packInfo = packageManager.getPackageInfo(APP.getPackageName(), 0);
            platformVersion = packInfo.versionName;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        return platformVersion;
    }
}
