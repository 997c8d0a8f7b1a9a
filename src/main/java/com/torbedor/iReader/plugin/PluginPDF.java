/*
 * Manages the PDF library plugin as one library file plus a JSON config carrying a "version"
 * field. install unzips the downloaded archive into the PDF base directory. If the outside library
 * file then exists, it replaces the inside library with it, removes the old PDF module, and moves
 * the outside config inside. Version questions go through readMetaPDF, which loads the inside
 * config as UTF-8. isInstall and hasUpdate compare against that value.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class PluginPDF extends AbsPlugin {

    public PluginPDF(String id) {
        super(id);
    }

    /**
     * Only an installed library can have an update. A config without "version" counts as 3.1, so a
     * config of {} with newVersion 3.2 gives true. A config that fails to parse falls into the
     * catch and gives false.
     */
    @Override
    public boolean hasUpdate(double newVersion) {
        if (isInstall(0, false)) {
            String readMeta = readMetaPDF();
            double curVersionREALREADLIB;
            try {
                JSONObject json = new JSONObject(readMeta);
                curVersionREALREADLIB = Double.parseDouble(json.optString("version", "3.1"));
                if (curVersionREALREADLIB < newVersion) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    @Override
    public boolean isInstall(double version, boolean isUseUnzip) {
        boolean isCfgInstall = true;
        // 插件库路径
        String pluginPath = PATH.getInsidePdfLibPath();
        File plugin = new File(pluginPath);
        if (version == 0) {
            if (!plugin.exists() || !plugin.isFile()) {
                isCfgInstall = false;
            }
            return isCfgInstall;
        }

        else {
            if (!plugin.exists() || !plugin.isFile() || !isCurrentVersionPDF(version)) {
                isCfgInstall = false;
            }
            return isCfgInstall;
        }
    }

    @Override
    public boolean install() {
        boolean isCfgInstall = false;
        if (FileUtil.isExist(PluginUtil.getZipPath(mPluginId))) {
            unZipPDF(PluginUtil.getZipPath(mPluginId));
        }

        // Nothing is replaced unless the outside library file exists, whether or not the unzip
        // ran.
        if (FileUtil.isExist(PATH.getPdfLibOutsidePath())) {
            String newPluginDir = PATH.getInsidePdfLibPath();
            // 删除旧插件
            if (FileUtil.isExist(newPluginDir)) {
                FileUtil.deleteFile(newPluginDir);
            }
            // 删除老的pdf module
            FileUtil.deleteFile(PATH.getInsidePdfModulePath());
            // 把库文件更新到规定位置
            int movesize = FileUtil.moveFile(PATH.getPdfLibOutsidePath(), newPluginDir);

            // A negative count from moveFile ends install with false; zero still counts as moved.
            if (movesize >= 0) {
                if (FileUtil.isExist(PATH.getInsidePdfPluginConfigPath())) {
                    FileUtil.deleteFile(PATH.getInsidePdfPluginConfigPath());
                }
                movesize = FileUtil.moveFile(PATH.getPdfPluginConfigPath(), PATH.getInsidePdfPluginConfigPath());
                // The outside config is deleted only after its move succeeds, and only then is
                // install reported as successful.
                if (movesize >= 0) {
                    // 删除外部配置文件
                    FileUtil.deleteFile(PATH.getPdfPluginConfigPath());
                    isCfgInstall = true;
                }
            }
        }
        return isCfgInstall;
    }

    @Override
    public boolean uninstall() {
        boolean isUnInstall = true;
        // 删除zip文件
        String zipPath = PluginUtil.getZipPath(mPluginId);
        File zipDir = new File(zipPath);
        if (zipDir.exists() && zipDir.isFile()) {
            FileUtil.deleteFile(zipPath);
        }
        // 删除 .so 文件
        String pluginPath = PATH.getInsidePdfLibPath();
        File plugin = new File(pluginPath);
        if (plugin.exists() && plugin.isFile()) {
            FileUtil.deleteFile(pluginPath);
            // 删除外部库文件
            String oldPluginpath = PATH.getPdfLibOutsidePath();
            if (FileUtil.isExist(oldPluginpath)) {
                FileUtil.deleteFile(oldPluginpath);
                // PDF数据目录也删除
                File pdfFontDir = new File(PATH.getPdfDataFilesDir());
                if (pdfFontDir.exists()) {
                    FileUtil.deleteDirectory(pdfFontDir);
                }
            }
        } else {
            isUnInstall = false;
        }
        return isUnInstall;
    }

    /**
     * A missing key yields 3.1. An absent or empty config, or a parse or number failure, yields 0.
     */
    @Override
    public double getCurrVersion() {// 从配置文件读取版本号
        String readMeta = readMetaPDF();
        if (!TextUtils.isEmpty(readMeta)) {
            try {
                JSONObject json = new JSONObject(readMeta);
                return Double.parseDouble(json.optString("version", "3.1"));
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public String getPluginName() {
        return null;
    }

    /**
     * A current version of 0 never matches, so without a readable config any versioned isInstall
     * check fails.
     */
    private boolean isCurrentVersionPDF(double version) {
        double currvlaue = getCurrVersion();
        if (currvlaue != 0 && currvlaue == version) {
            return true;
        }
        return false;
    }

    /**
     * Reads the inside config in 512-byte chunks into memory. It returns null when the file is
     * missing, empty or unreadable, and closes both streams in finally.
     */
    private String readMetaPDF() {
        String retStr = null;
        String configPath = PATH.getInsidePdfPluginConfigPath();
        File config = new File(configPath);
        if (config.exists()) {
            InputStream in = null;
            ByteArrayOutputStream out = null;
            try {
                in = new FileInputStream(config);
                out = new ByteArrayOutputStream();
                byte[] byteTemp = new byte[512];
                int bytesRead = 0;
                int length = 0;
                while ((bytesRead = in.read(byteTemp, 0, byteTemp.length)) > 0) {
                    out.write(byteTemp, 0, bytesRead);
                    length += bytesRead;
                }
                if (length > 0) {
                    retStr = new String(out.toByteArray(), "UTF-8");
                }
            } catch (Exception e) {
                retStr = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return retStr;
    }

    private boolean unZipPDF(String destPath) {
        return ZipUtil.unzip(destPath, PATH.getPdfBaseDir());
    }

}
