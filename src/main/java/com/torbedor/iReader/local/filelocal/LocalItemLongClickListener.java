package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press in the folder browser makes the row current for the context menu.
 */
class LocalItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final LocalBookFragment fragment;

	LocalItemLongClickListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.currentLocalFile = fragment.localAdapter.getItem(position);
		return false;
	}
}
