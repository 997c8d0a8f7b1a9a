package com.torbedor.iReader.local.filelocal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Adapter;
import android.widget.ListView;

import filelist.FileSelectionListener;

import java.util.ArrayList;

/**
 * A tap on the all-books list's pinned label (or another list's, LocalTapListener): the letters of
 * its groups, and the list jumps to the one chosen.
 */
class IndexTapListener implements FileSelectionListener {

	final LocalBookFragment fragment;
	private final ListView list;

	IndexTapListener(LocalBookFragment fragment) {
		this(fragment, fragment.indexListView);
	}

	IndexTapListener(LocalBookFragment fragment, ListView list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void showFastAccessMenu() {
		final ArrayList<String> labels = new ArrayList<String>();
		final ArrayList<Integer> positions = new ArrayList<Integer>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			String label = ((localfile.BookEntry) adapter.getItem(i)).getName().substring(0, 1).toUpperCase();
			if (!labels.contains(label)) {
				labels.add(label);
				positions.add(i);
			}
		}
		new AlertDialog.Builder(fragment.getActivity()).setItems(labels.toArray(new String[labels.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						list.setSelection(positions.get(which));
					}
				}).show();
	}
}
