/*
 * Runs on the fragment's handler after a delete finishes. It dismisses the progress dialog, shows
 * a success toast, passes the total to the adapter's onFilesDeleted, and redraws the list.
 */
package com.torbedor.iReader.local.filelocal;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

class ShowDeleteSuccessTip implements Runnable {

    final DeleteResultCallback owner;
    final int                  position;

    ShowDeleteSuccessTip(DeleteResultCallback owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.fragment.progressHelper.dismissDialog();
        APP.showToast(APP.getString(R.string.delete_book_success));
        // Unlike ShowAddedToShelfTip, there is no null check here, so the fragment's adapter must
        // exist when this runs.
        owner.fragment.adapter.onFilesDeleted(position);
        owner.fragment.adapter.notifyDataSetChanged();
    }
}
