package com.nordavex.mixobserver.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipException;

/**
 * 页资源包解压: 与杂志包共用 com.nortetec.smagazine.utils.UnZip。
 */
public class UnZip {

	/**
	 * 把 zipFilePath 解压到 destDir 下，保留包内目录结构，已有文件被覆盖。
	 * 落在 destDir 之外的条目被跳过。
	 */
	public static void readByApacheZipFile(String zipFilePath, String destDir)
			throws FileNotFoundException, ZipException, IOException {
		com.nortetec.smagazine.utils.UnZip.readByApacheZipFile(zipFilePath, destDir);
	}
}
