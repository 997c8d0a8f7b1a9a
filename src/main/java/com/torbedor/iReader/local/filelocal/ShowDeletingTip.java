/*
 * Runs on the fragment's handler when a delete starts, showing the fragment's progress dialog with
 * the "delete book" string.
 */
package com.torbedor.iReader.local.filelocal;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

class ShowDeletingTip implements Runnable {

    final DeleteResultCallback owner;

    ShowDeletingTip(DeleteResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.showProgressDialog(APP.getString(R.string.delete_book));
    }
}
