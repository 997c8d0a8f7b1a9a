package com.torbedor.iReader.local.fileindex;

import android.os.Handler;
import android.os.Looper;

import filetype.FileFormats;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The scan of storage for book files behind the "all books" lists: one scan at a time walks the
 * storage roots on a worker thread (hidden files and folders left out) and hands the files found,
 * sorted by name, to the listener on the main thread.
 */
public class FileScanner {

	public interface Listener {
		void onScanFinished(ArrayList<IndexedFile> files);
	}

	public static volatile boolean isScanning;
	private static Listener listener;

	/** The screen showing the scan; null when none does. */
	public static void setListener(Listener scanListener) {
		listener = scanListener;
	}

	/**
	 * Scans roots for files with the suffixes types. With markShelf each file found is marked when
	 * it is on the shelf already.
	 */
	static synchronized void start(final String[] roots, final String[] types, final boolean markShelf) {
		if (isScanning)
			return;
		isScanning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<IndexedFile> files = new ArrayList<IndexedFile>();
				try {
					for (String root : roots)
						scan(new File(root), types, files, markShelf);
					Collections.sort(files, new Comparator<IndexedFile>() {
						@Override
						public int compare(IndexedFile a, IndexedFile b) {
							return a.upperCaseKey.compareTo(b.upperCaseKey);
						}
					});
				} finally {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							isScanning = false;
							if (listener != null)
								listener.onScanFinished(files);
						}
					});
				}
			}
		}).start();
	}

	private static void scan(File dir, String[] types, ArrayList<IndexedFile> files, boolean markShelf) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			if (child.isHidden())
				continue;
			if (child.isDirectory()) {
				scan(child, types, files, markShelf);
			} else if (FileFormats.matches(child.getName(), types)) {
				IndexedFile file = new IndexedFile(child);
				file.inShelf = markShelf && FileIndexManager.getInstance().isInShelf(file.path);
				files.add(file);
			}
		}
	}
}
