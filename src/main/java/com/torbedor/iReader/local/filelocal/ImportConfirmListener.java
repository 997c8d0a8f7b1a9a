package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.IndexedFile;

import event.OnEventListener;

import java.util.ArrayList;

/** The import confirmation: OK adds the files (or the folders' books) to the shelf. */
class ImportConfirmListener implements OnEventListener {

    final BookSearchFragment fragment;
    final ArrayList<IndexedFile> files;
    final boolean isDir;

    ImportConfirmListener(BookSearchFragment fragment, ArrayList<IndexedFile> files, boolean isDir) {
        this.fragment = fragment;
        this.files = files;
        this.isDir = isDir;
    }

    @Override
    public void onEvent(int which, Object data1, Object data2, int data3) {
        if (which == 1)
            fragment.addToShelf(files, isDir, true);
    }
}
