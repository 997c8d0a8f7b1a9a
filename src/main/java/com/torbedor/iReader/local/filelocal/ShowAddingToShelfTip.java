/*
 * Runs on the fragment's handler when an add-to-shelf search starts, showing the fragment's
 * progress dialog with the "add to shelf" string.
 */
package com.torbedor.iReader.local.filelocal;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

class ShowAddingToShelfTip implements Runnable {

    final SearchResultCallback owner;

    ShowAddingToShelfTip(SearchResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.showProgressDialog(APP.getString(R.string.add_book_shelf));
    }
}
