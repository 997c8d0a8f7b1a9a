package filetask;

import android.os.Handler;

import fileitem.BookTypeResolver;

import java.util.ArrayList;
import java.util.Iterator;

/** Drops the files that are gone from storage and sorts the rest; message 806 hands them on. */
public class FileFilterTask extends FileTask {

	public FileFilterTask(ArrayList<BookTypeResolver> files, Handler handler) {
		super(files == null ? new ArrayList<BookTypeResolver>() : new ArrayList<BookTypeResolver>(files), handler);
	}

	@Override
	public void run() {
		for (Iterator<BookTypeResolver> it = files.iterator(); it.hasNext(); )
			if (!it.next().file.exists())
				it.remove();
		sort(files, sortType);
		if (!cancelled)
			handler.sendEmptyMessage(806);
	}
}
