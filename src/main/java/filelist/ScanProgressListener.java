package filelist;

import fileitem.BookTypeResolver;

import java.util.ArrayList;

/** A file scan's progress and end, on the main thread. */
public interface ScanProgressListener {
	void onScanProgress(int count);

	/** The folder's files, sorted; null after a scan of storage, whose files came one by one. */
	void onScanFinished(ArrayList<BookTypeResolver> files);
}
