/*
 * Handles clicks inside the search dialog. Only the title bar navigation view reacts: it hides the
 * soft keyboard, drops the fragment's search data, and dismisses the dialog.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class NavigationDismissListener implements OnZYClickListener {

    final BookSearchFragment fragment;

    NavigationDismissListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(ZYDialog dialog, View clickView) {
        // Clicks on any other view fall to the default case and are ignored.
        switch (clickView.getId()) {
            case R.id.titlebar_nav_id:
                if (fragment.inputManager != null) {
                    fragment.inputManager.hideSoftInputFromWindow(clickView.getWindowToken(), 0);
                }

                // Nulling both lists is what DeleteResultCallback checks for on searchResults, so
                // a late delete result does not touch a closed search.
                fragment.searchResults = null;
                fragment.allFiles = null;
                dialog.dismiss();
                break;

            default:
                break;
        }
    }
}
