package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.local.fileindex.IndexedFile;

/**
 * A long press on a book of a scanned-books list: the screen takes it as the current item, and the
 * press goes on to the list's context menu (false); a group label row is consumed.
 */
public class IndexItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final IndexItemClickListener.Screen screen;

	public IndexItemLongClickListener(IndexItemClickListener.Screen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		IndexedFile file = (IndexedFile) parent.getItemAtPosition(position);
		if (file == null || file.isHeader()) {
			return true;
		}
		screen.onIndexItemLongClick(file);
		return false;
	}
}
