package filetask;

import android.os.Handler;

import fileitem.BookTypeResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Work on a local file list in a thread of its own; the result is left in files and reported to
 * the screen's handler. A cancelled task reports nothing.
 */
public abstract class FileTask implements Runnable {

	public static final int SORT_NAME = 1;
	public static final int SORT_TIME = 2;
	public static final int SORT_SIZE = 3;

	public ArrayList<BookTypeResolver> files;
	protected final Handler handler;
	protected volatile boolean cancelled;
	protected int sortType;

	protected FileTask(ArrayList<BookTypeResolver> files, Handler handler) {
		this.files = files;
		this.handler = handler;
	}

	public void start(int sortType) {
		this.sortType = sortType;
		new Thread(this, getClass().getSimpleName()).start();
	}

	public void cancel() {
		cancelled = true;
	}

	/** Sorts the list in the order of a sort type; unknown types keep the order. */
	protected static void sort(ArrayList<BookTypeResolver> list, int sortType) {
		Comparator<BookTypeResolver> order = sortType == SORT_NAME ? new BookTypeResolver.NameComparator()
				: sortType == SORT_TIME ? new BookTypeResolver.TimeComparator()
				: sortType == SORT_SIZE ? new BookTypeResolver.SizeComparator() : null;
		if (order != null)
			Collections.sort(list, order);
	}
}
