/*
 * Decides whether a plugin is installed, and which version it is, by reading its plugin.meta file,
 * decrypting it and parsing the JSON into a Plug_Manifest, then checking each file that manifest
 * lists. Nothing is cached: hasUpdate, getCurrVersion, getPluginName and isInstall each re-read
 * the meta file through getPluginMeta. Uninstall deletes the plugin's downloaded and extracted
 * files, and helpers extract native libraries and assets from its package.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.DigestUtil;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.RsaUtil;
import com.torbedor.iReader.tools.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BasePlugin extends AbsPlugin{

	public BasePlugin(String pluginId) {
		super(pluginId);
	}
	
	/**
	 * True only when the existence-only install check passes and the installed version is below
	 * the argument, e.g. installed 1.2 with 1.5 passed gives true, while 1.5 with 1.5 gives false.
	 */
	public boolean hasUpdate(double afterAPPVersion) {
		if(isInstall(0.0,false)) {
			return getCurrVersion() < afterAPPVersion;
		}
		return false;
	}

	/**
	 * A berforeAPPVersion of 0.0 skips the version floor; otherwise a manifest version below it
	 * fails. It returns false at the first listed file that fails, and true when the manifest has
	 * no file list.
	 */
	public boolean isInstall(double berforeAPPVersion,boolean needCheckFileMD5) {
		boolean rightPulgin = true;
		Plug_Manifest manifest = getPluginMeta();
		if(manifest == null) {
			rightPulgin = false;
		}else {
			if(berforeAPPVersion!=0.0) {
				if(berforeAPPVersion > Double.parseDouble(manifest.version)) {
					rightPulgin = false;
				}
			}
			if(rightPulgin) {
				// Only .so entries starting with this CPU's library prefix resolve in the
				// extraction directory; other .so files fall through to the plugin directory.
				int cpuArchitecture = PluginUtil.getCpuArchitecture();
				String libFileName = PluginUtil.getLibFile(cpuArchitecture);
				String bookPath = PATH.getInsidePluginPath()+manifest.cfgName + "/"+PluginUtil.getPathInfo(manifest.cfgName)+"/";
				String plugDir = PluginUtil.getPlugDir(manifest.cfgName);
				if(manifest.fileList != null) {
					for (Plug_Manifest.FileList fileList : (ArrayList<Plug_Manifest.FileList>) manifest.fileList) {
						File file=null;
						if(fileList.fileName.endsWith(".so") && fileList.fileName.startsWith(libFileName)) {
							if(FileUtil.isExist(bookPath+fileList.fileName)) {
								file = new File(bookPath+fileList.fileName);
							}else {
								// The library is not present under its listed name, so the name
								// getFinalSoName derives from it is used.
								file = new File(bookPath+PluginUtil.getFinalSoName(fileList.fileName, getPathInfo()));
							}
						}else if(fileList.fileName.endsWith(".apk")) {
							// Every .apk entry maps to this plugin's single package path, whatever
							// its listed name.
							file = new File(getAPKPath(mPluginId));
						}else {
							file = new File(plugDir+fileList.fileName);
						}
						
						if(needCheckFileMD5) {
							if(!file.exists()) {
								return false;
							}
							// The expected digest is stored hex-encoded and encrypted: it is
							// RSA-processed with a fixed embedded key and compared as hex with
							// what DigestUtil.readFileBytes returns for the file. A failed
							// decryption, an unreadable file or a mismatch fails the whole check.
							byte[] fileMd5 = DigestUtil.hexToBytes(fileList.fileMD5);
							byte[] rsaMd5 = null;
							try {
								rsaMd5 = RsaUtil.rsaCrypt(fileMd5,"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuczv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSSwtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyycAeCO421FQXq4C/2wIDAQAB");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(rsaMd5 == null) {
								return false;
							}
							byte[] currentFileMd5 = DigestUtil.readFileBytes(file);
							if(currentFileMd5 == null) {
								return false;
							}
							if(!DigestUtil.bytesToHex(currentFileMd5).equals(DigestUtil.bytesToHex(rsaMd5))) {
								return false;
							}
						}else {
							if(!file.exists()) {
								return false;
							}
						}
					}
				}
			}
		}
		return rightPulgin;
	}
	
	/**
	 * The base class has nothing to install and always reports success.
	 */
	public boolean install() {
		return true;
	};
	
	/**
	 * Deletes the zip, the extraction directory and the plugin directory in that order. On an
	 * exception it returns false, and in every case the platform context for this id is cleared.
	 */
	public boolean uninstall() {
		try {
			FileUtil.deleteFile(PluginUtil.getZipPath(mPluginId));//删除下载的zip
			String unzipPath = PATH.getInsidePluginPath()+mPluginId+"/";
			PluginUtil.deleteDirectory(new File(unzipPath));//删除解压文件
			PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(mPluginId)));//删除pdx
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PlatForm.clearPluginContext(mPluginId);
		}
		return false;
	}
	
	/**
	 * Returns 0.0 when the existence-only install check fails; otherwise it returns the manifest
	 * version parsed as a double, e.g. "2.1" gives 2.1.
	 */
	public double getCurrVersion() {
		double currVersion = 0.0;
		if(isInstall(0.0,false)) {
			Plug_Manifest manifest = getPluginMeta();
			if(manifest != null) {
				currVersion = Double.valueOf(manifest.version);
			} 
		}
		return currVersion;
	}
	
	public String getPluginName() {
		Plug_Manifest manifest = getPluginMeta();
		return manifest==null?null:manifest.name;
	}
	
	public Plug_Manifest getPluginMeta() {
		String metaStr = readMeta(mPluginId);
		if(!TextUtils.isEmpty(metaStr)) {
			return parserMeta(metaStr);
		} 
		return null;
	}
	
	protected String getMetaFilePath(String pluginId) {
		return PluginUtil.getPlugDir(pluginId)+"plugin.meta";
	}
	
	/**
	 * Reads the whole file in 512-byte chunks, decodes it as UTF-8 and passes it through
	 * rsaCryptString with a second fixed key, which gives the JSON that parserMeta expects. A
	 * missing or empty file, or any exception, yields null.
	 */
	protected String readMeta(String pluginId) {
		String metaFilePath = getMetaFilePath(pluginId);
		File metaFile = new File(metaFilePath);
		if(!metaFile.exists()) {
			return null;
		}
		int size = 0;
		InputStream is = null;
		try {
			is = new FileInputStream(metaFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int read;
			while ((read = is.read(buf, 0, 512)) > 0) {
				baos.write(buf, 0, read);
				size += read;
			}
			if (size <= 0) {
				is.close();
				baos.close();
				return null;
			}
			byte[] buffer = baos.toByteArray();
			String metaStr = new String(buffer,"UTF-8");
			String metaJson = RsaUtil.rsaCryptString(metaStr,"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0QuozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9vn+uJ7iFlMlpfzT7r1TXQIDAQAB");
			is.close();
			baos.close();
			return metaJson;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}
		return null;
	}
	
	/**
	 * Missing string fields become empty strings. Malformed JSON, including a fileList entry that
	 * is not an object, makes the result null rather than a partial manifest.
	 */
	protected Plug_Manifest parserMeta(String metaJson) {
		Plug_Manifest manifest = new Plug_Manifest();
		try {
			JSONObject jsonObject = new JSONObject(metaJson);
			manifest.name = jsonObject.optString("name","");
			manifest.cfgName = jsonObject.optString("cfgName","");
			manifest.minVersion = jsonObject.optString("minVersion","");
			manifest.maxVersion = jsonObject.optString("maxVersion","");
			manifest.version = jsonObject.optString("version","");
			manifest.mainClass = jsonObject.optString("mainClass","");
			manifest.otherInfo = jsonObject.optString("otherInfo","");
			JSONArray fileLists = jsonObject.optJSONArray("fileList");
			if(fileLists!=null) {
				int arrSize = fileLists.length(); 
				for (int i=0;i<arrSize;i++) {  
					Plug_Manifest.FileList fileList = new Plug_Manifest.FileList();
					if(fileLists.getJSONObject(i)!=null) {
						fileList.fileName = fileLists.getJSONObject(i).optString("fileName","");
						fileList.fileMD5 = fileLists.getJSONObject(i).optString("fileMD5","");
						manifest.fileList.add(fileList);
					}
				} 
			}    
		} catch (Exception e) {
			e.printStackTrace();
			manifest = null;
		}
		return manifest;
	}
	
	/**
	 * The package path comes from mPluginId, while pluginId only names the destination
	 * subdirectory and is handed to ZipUtil; the CPU's library prefix selects which libraries are
	 * extracted.
	 */
	protected boolean copySoFile(String pluginId,int cpuArchitecture) {
		String destDir = PATH.getInsidePluginPath()+mPluginId+"/"+pluginId+"/";
		FileUtil.createDir(destDir);
		String libFileName = PluginUtil.getLibFile(cpuArchitecture);
		return ZipUtil.extractLibs(getAPKPath(mPluginId), destDir, libFileName,pluginId);
	}
	
	/**
	 * The package is named after getPathInfo() inside the plugin directory, ending in .apk for web
	 * plugins and .jar otherwise.
	 */
	public String getAPKPath(String pluginId) {
		String filePath = "";
		if(PluginUtil.isWebPlugin(pluginId)) {
			filePath = PluginUtil.getPlugDir(pluginId)+getPathInfo()+".apk";
		}else {
			filePath = PluginUtil.getPlugDir(pluginId)+getPathInfo()+".jar";
		}
		return filePath;
	}
	
	/**
	 * Unlike getAPKPath, this always appends .jar to name, then extracts the package's assets
	 * folder into the plugin directory.
	 */
	protected boolean copyAssetsFile(String pluginId,String name) {
		String pdxPath = PluginUtil.getPlugDir(pluginId);
		String apkPath = pdxPath+name+".jar";//注意assets拷贝，自动+.jar
		return ZipUtil.extractAssets(apkPath, pdxPath,"assets");
	}
}
