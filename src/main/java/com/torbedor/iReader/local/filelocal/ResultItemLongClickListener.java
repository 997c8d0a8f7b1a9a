package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a result opens its menu (without "add to shelf" for a book already there). */
class ResultItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final BookSearchFragment fragment;

    ResultItemLongClickListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.currentFile = fragment.adapter.getFile(position);
        fragment.showItemMenu(fragment.currentFile.inShelf);
        return true;
    }
}
