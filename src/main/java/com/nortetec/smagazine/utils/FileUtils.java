package com.nortetec.smagazine.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Xml;

import com.nortetec.smagazine.common.Common;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具。
 */
public class FileUtils {

	/**
	 * 删除文件或目录（含其内容）。不存在时什么也不做。
	 */
	public static boolean deleteFiles(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return deleteRecursive(new File(path));
	}

	private static boolean deleteRecursive(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursive(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 删除目录里除了以suffix结尾的文件以外的所有内容。
	 */
	public static void deleteFolderExcept(String folder, String suffix) {
		if (TextUtils.isEmpty(folder)) {
			return;
		}
		File[] children = new File(folder).listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isFile() && suffix != null && child.getName().toLowerCase().endsWith(suffix.toLowerCase())) {
				continue;
			}
			deleteRecursive(child);
		}
	}

	/**
	 * 外置（可移除）SD卡的根目录，没有时返回null。
	 */
	public static String getExtSDCardPath(Context context) {
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs == null) {
			return null;
		}
		for (File dir : dirs) {
			if (dir == null) {
				continue;
			}
			try {
				if (!Environment.isExternalStorageRemovable(dir)
						|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
					continue;
				}
			} catch (IllegalArgumentException e) {
				continue;
			}
			String path = dir.getAbsolutePath();
			int index = path.indexOf(File.separator + "Android" + File.separator);
			return index > 0 ? path.substring(0, index) : path;
		}
		return null;
	}

	/**
	 * 路径所在分区的可用字节数，路径不可用时为0。
	 */
	public static long getFreeSpace(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(path);
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * 文件或目录的大小（MB）。
	 */
	public static double getDirSize(File file) {
		return sizeOf(file) / (1024.0 * 1024.0);
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/** 目录是否存在 */
	public static boolean checkFolder(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.isDirectory();
	}

	/** 文件是否存在 */
	public static boolean checkFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.isFile();
	}

	/**
	 * 文件的MD5（32位十六进制）是否等于expected（不区分大小写）。
	 */
	public static boolean checkMD5(String expected, String path) {
		if (TextUtils.isEmpty(expected) || !checkFile(path)) {
			return false;
		}
		String md5 = fileMD5(path);
		return md5 != null && md5.equalsIgnoreCase(expected.trim());
	}

	/**
	 * 文件的MD5，小写十六进制；读取失败时为null。
	 */
	public static String fileMD5(String path) {
		FileInputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buffer = new byte[64 * 1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把字符串（UTF-8）写到基础目录下名为fileName的文件中，覆盖原有内容。
	 */
	public static boolean writeStrToFile(String content, String fileName) {
		if (content == null || TextUtils.isEmpty(fileName)) {
			return false;
		}
		File file = new File(Common.getBasePath() + fileName);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(content);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解压src到destDir，结束后回调listener（同步执行）。
	 */
	public static void unzip(String src, String destDir, UnZip.UnZipListener listener) {
		boolean success;
		try {
			UnZip.readByApacheZipFile(src, destDir);
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
		if (listener != null) {
			listener.unzipComplete(success);
		}
	}

	/**
	 * 读取assets/channel_id.xml中的渠道号：第一个元素的文本内容。
	 */
	public static String getAppChannelId(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.TEXT) {
				String text = parser.getText();
				if (text != null && text.trim().length() > 0) {
					return text.trim();
				}
			}
			event = parser.next();
		}
		return null;
	}
}
