package com.torbedor.iReader.local.filelocal;

import android.os.Environment;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage paths for ActivityLocalBook's folder browser: the storage roots that can be read, whether
 * a folder can be opened, and a folder's path below a storage root.
 */
public class FilePathUtil {

	/**
	 * The external storage, any secondary storage (SECONDARY_STORAGE) that can be read, and the
	 * folder of the books received over Wi-Fi where it lies outside them.
	 */
	public static String[] getStoragePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondary))
			for (String path : secondary.split(File.pathSeparator))
				if (isValidPath(path) && !paths.contains(path))
					paths.add(path);
		String books = new File(PATH.getBookDir()).getAbsolutePath();
		if (isValidPath(books) && getRootOf(paths.toArray(new String[0]), books) == null)
			paths.add(books);
		return paths.toArray(new String[paths.size()]);
	}

	/** The root of roots that is path or holds it, or null. */
	static String getRootOf(String[] roots, String path) {
		for (String root : roots)
			if (path.equals(root) || path.startsWith(root + File.separator))
				return root;
		return null;
	}

	/** A folder that exists and can be read. */
	static boolean isValidPath(String path) {
		if (TextUtils.isEmpty(path))
			return false;
		File dir = new File(path);
		return dir.isDirectory() && dir.canRead();
	}

	/**
	 * The part of path below rootPath, starting with the separator ("/" for the root itself).
	 * Throws IllegalArgumentException for a path outside rootPath.
	 */
	static String getRelativePath(String rootPath, String path) {
		if (path.equals(rootPath))
			return File.separator;
		if (!path.startsWith(rootPath + File.separator))
			throw new IllegalArgumentException(path + " is not below " + rootPath);
		return path.substring(rootPath.length());
	}
}
