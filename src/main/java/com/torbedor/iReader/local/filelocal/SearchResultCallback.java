/*
 * Handles FileIndexManager search callbacks for a BookSearchFragment. The start posts an "adding
 * to shelf" progress tip. The result forwards the found files to the fragment's onAddToShelf
 * callback and then posts a tip showing the total.
 */
package com.torbedor.iReader.local.filelocal;

import java.util.ArrayList;

import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;

class SearchResultCallback implements FileIndexManager.SearchCallback {

    final BookSearchFragment fragment;

    SearchResultCallback(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchResult(ArrayList<IndexedFile> filesFound, int total) {
        // The callback is optional, but the tip is still posted when it is null.
        if (fragment.callback != null) {
            fragment.callback.onAddToShelf(filesFound);
        }
        fragment.getHandler().post(new ShowAddedToShelfTip(this, total));
    }

    @Override
    public void onSearchStart() {
        fragment.getHandler().post(new ShowAddingToShelfTip(this));
    }
}
