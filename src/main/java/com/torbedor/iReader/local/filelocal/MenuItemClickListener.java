package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

import com.torbedor.iReader.local.fileindex.IndexedFile;

import java.util.ArrayList;

/** The per-file menu (which is the entry's key): 1 adds the file to the shelf, 2 renames it, 3 deletes it. */
class MenuItemClickListener implements DialogInterface.OnClickListener {

    final BookSearchFragment fragment;

    MenuItemClickListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<IndexedFile> files = new ArrayList<IndexedFile>();
        files.add(fragment.currentFile);
        switch (which) {
            case 1:
                fragment.addToShelf(files, false, true);
                break;
            case 2:
                fragment.renameFile();
                break;
            case 3:
                fragment.deleteFiles(files, true);
                break;
            default:
                break;
        }
    }
}
