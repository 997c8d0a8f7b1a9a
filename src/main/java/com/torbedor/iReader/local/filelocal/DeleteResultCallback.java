/*
 * Handles FileIndexManager delete results for a BookSearchFragment. onDeleteStart posts a progress
 * tip. onDeleteResult drops the deleted files from the fragment's search results, hands them to
 * the fragment's callback, and then posts a success tip carrying the total.
 */
package com.torbedor.iReader.local.filelocal;

import java.util.ArrayList;

import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;

class DeleteResultCallback implements FileIndexManager.DeleteCallback {

    final BookSearchFragment fragment;

    DeleteResultCallback(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeleteResult(ArrayList<IndexedFile> deletedFiles, int total) {
        // searchResults is null once the search dialog has been closed, so the removal is skipped
        // then.
        if (fragment.searchResults != null) {
            fragment.searchResults.removeAll(deletedFiles);
        }

        if (fragment.callback != null) {
            fragment.callback.onDelete(deletedFiles);
        }

        // Posted to the fragment's handler, where ShowDeleteSuccessTip dismisses the progress
        // dialog and updates the adapter with this total.
        fragment.getHandler().post(new ShowDeleteSuccessTip(this, total));
    }

    @Override
    public void onDeleteStart() {
        fragment.getHandler().post(new ShowDeletingTip(this));
    }
}
