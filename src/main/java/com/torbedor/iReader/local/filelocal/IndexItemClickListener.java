package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.local.fileindex.IndexedFile;

/**
 * A tap on a book of a scanned-books list (ActivityLocalBook, LocalBookFragment); group label rows
 * are left alone.
 */
public class IndexItemClickListener implements AdapterView.OnItemClickListener {

	/** A screen with a scanned-books list. */
	public interface Screen {
		/** A book was tapped: it becomes the current item and is opened or checked. */
		void onIndexItemClick(IndexedFile file);

		/** A book was pressed long: it becomes the current item of the context menu. */
		void onIndexItemLongClick(IndexedFile file);
	}

	private final Screen screen;

	public IndexItemClickListener(Screen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IndexedFile file = (IndexedFile) parent.getItemAtPosition(position);
		if (file != null && !file.isHeader()) {
			screen.onIndexItemClick(file);
		}
	}
}
