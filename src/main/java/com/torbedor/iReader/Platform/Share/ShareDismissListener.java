package com.torbedor.iReader.Platform.Share;

import android.content.DialogInterface;

/** When the card goes, the cover it downloaded is let go. */
class ShareDismissListener implements DialogInterface.OnDismissListener {
    final ShareDialog dialog;

    ShareDismissListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (dialog.coverBitmap != null && !dialog.coverBitmap.isRecycled()) {
            dialog.coverBitmap.recycle();
        }
        dialog.coverBitmap = null;
    }
}
