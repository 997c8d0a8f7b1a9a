package filetask;

import android.os.Handler;

import filelist.ScanProgressListener;
import filetype.FileFormats;
import fileitem.BookTypeResolver;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists a folder (its folders and the files of the given suffixes, sorted, with message 807 for
 * the path shown), or with scanSdCard searches the whole tree below it: message 809 (arg1 1) opens
 * the search progress, each file found comes as message 799 and the count so far as 798. Hidden
 * files and folders are left out. The listener hears the end on the main thread.
 */
public class FileScanTask extends FileTask {

	private final String path;
	private final String[] types;
	private final boolean scanSdCard;
	private ScanProgressListener listener;
	private int found;

	public FileScanTask(String path, Handler handler, String[] types, boolean scanSdCard) {
		super(new ArrayList<BookTypeResolver>(), handler);
		this.path = path;
		this.types = types == null ? new String[0] : types;
		this.scanSdCard = scanSdCard;
	}

	public void setListener(ScanProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		File root = new File(path);
		if (scanSdCard) {
			handler.obtainMessage(809, 1, 0, path).sendToTarget();
			search(root);
			finish(null);
		} else {
			File[] children = root.listFiles();
			if (children != null)
				for (File child : children)
					if (!child.isHidden() && (child.isDirectory() || FileFormats.matches(child.getName(), types)))
						files.add(new BookTypeResolver(child));
			sort(files, sortType);
			if (!cancelled)
				handler.obtainMessage(807, path).sendToTarget();
			finish(files);
		}
	}

	private void search(File dir) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			if (cancelled)
				return;
			if (child.isHidden())
				continue;
			if (child.isDirectory()) {
				search(child);
			} else if (FileFormats.matches(child.getName(), types)) {
				BookTypeResolver file = new BookTypeResolver(child);
				files.add(file);
				handler.obtainMessage(799, file).sendToTarget();
				handler.obtainMessage(798, ++found, 0).sendToTarget();
			}
		}
	}

	private void finish(final ArrayList<BookTypeResolver> result) {
		if (cancelled || listener == null)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					listener.onScanProgress(found);
					listener.onScanFinished(result);
				}
			}
		});
	}
}
