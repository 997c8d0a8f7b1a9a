package com.torbedor.iReader.Platform.Share;

import android.view.View;

/** The card's close button cancels the share. */
class CloseClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    CloseClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
