package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.local.fileindex.IndexedFile;

/**
 * A tap on a search result: as a tap in the all-books list.
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {

	final LocalBookFragment fragment;

	SearchResultClickListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.onIndexItemClick((IndexedFile) parent.getItemAtPosition(position));
	}
}
