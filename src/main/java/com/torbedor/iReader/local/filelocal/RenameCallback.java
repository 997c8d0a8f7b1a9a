package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;

/** A result was renamed: the list shows the new name and the page's caller hears of it. */
class RenameCallback implements FileIndexManager.RenameListener {

    final BookSearchFragment fragment;

    RenameCallback(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRenamed(IndexedFile file, String oldPath) {
        if (fragment.adapter != null)
            fragment.adapter.notifyDataSetChanged();
        if (fragment.callback != null)
            fragment.callback.onRename(oldPath, file.path);
    }
}
