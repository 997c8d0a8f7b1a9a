/*
 * Select-all toggle for the search result list. With no adapter or no files, the click is ignored.
 * Otherwise it flips between selecting and clearing every file and sets the checkbox to match.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

class ToggleAllClickListener implements View.OnClickListener {

    final BookSearchFragment fragment;

    ToggleAllClickListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.adapter == null || fragment.adapter.getFileCount() == 0)
            return;

        // The fragment's selectedCount is compared with the file count. For example, 5 files with
        // 5 selected clears them all, while 5 files with 3 selected selects all 5.
        if (fragment.adapter.getFileCount() == fragment.selectedCount) {
            fragment.adapter.unselectAll();
            fragment.selectAllBox.setChecked(false);
        } else {
            fragment.adapter.selectAll();
            fragment.selectAllBox.setChecked(true);
        }
    }
}
