package com.nortetec.smagazine.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压zip包。
 */
public class UnZip {

	/**
	 * 解压结束的回调。
	 */
	public interface UnZipListener {
		void unzipComplete(boolean bSuccess);
	}

	/**
	 * 把zipFile解压到destDir（目录不存在时建立）。条目名含".."而跳出目标目录的条目不解压。
	 */
	public static void readByApacheZipFile(String zipFile, String destDir) throws FileNotFoundException, IOException {
		File source = new File(zipFile);
		if (!source.exists()) {
			throw new FileNotFoundException(zipFile);
		}
		File dest = new File(destDir);
		if (!dest.exists()) {
			dest.mkdirs();
		}
		String destPath = dest.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(source);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dest, entry.getName());
				if (!out.getCanonicalPath().startsWith(destPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = new BufferedInputStream(zip.getInputStream(entry));
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					int n;
					while ((n = in.read(buffer)) > 0) {
						os.write(buffer, 0, n);
					}
				} finally {
					in.close();
					os.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
