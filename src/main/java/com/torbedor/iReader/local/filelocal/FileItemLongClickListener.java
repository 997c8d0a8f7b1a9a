package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import fileitem.BookTypeResolver;

/** A long press in the folder list makes the entry the current one; the press goes on to the list's context menu. */
class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final ActivityLocalBook activity;

	FileItemLongClickListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.currentFileItem = (BookTypeResolver) parent.getItemAtPosition(position);
		return false;
	}
}
