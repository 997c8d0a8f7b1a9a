package filetask;

import android.os.Handler;

import fileitem.BookTypeResolver;

import java.util.ArrayList;

/** Sorts a copy of the list; message 806 hands it to the screen. */
public class FileSortTask extends FileTask {

	public FileSortTask(ArrayList<BookTypeResolver> files, Handler handler) {
		super(files == null ? new ArrayList<BookTypeResolver>() : new ArrayList<BookTypeResolver>(files), handler);
	}

	@Override
	public void run() {
		sort(files, sortType);
		if (!cancelled)
			handler.sendEmptyMessage(806);
	}
}
