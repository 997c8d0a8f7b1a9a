/*
 * Runs on the fragment's handler after an add-to-shelf search finishes. It dismisses the progress
 * dialog, shows a toast with the count, and tells the adapter the files were added.
 */
package com.torbedor.iReader.local.filelocal;

import android.text.Html;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

class ShowAddedToShelfTip implements Runnable {

    final SearchResultCallback owner;
    /**
     * Holds the total passed from onSearchResult, not a list position.
     */
    final int                  position;

    ShowAddedToShelfTip(SearchResultCallback owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.fragment.progressHelper.dismissDialog();
        // The count is formatted into the string resource and the result is parsed with
        // Html.fromHtml, so markup in the resource appears as styled text.
        APP.showToast(Html.fromHtml(String
                .format(APP.getString(R.string.file_tip_add2shelf), position)));
        if (owner.fragment.adapter != null) {
            owner.fragment.adapter.onAddedToShelf();
        }
    }
}
