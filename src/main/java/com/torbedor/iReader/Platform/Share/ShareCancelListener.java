package com.torbedor.iReader.Platform.Share;

import android.content.DialogInterface;

/** A cancelled card (close button, back, outside) tells the caller nothing was shared. */
class ShareCancelListener implements DialogInterface.OnCancelListener {
    final ShareDialog dialog;

    ShareCancelListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface d) {
        if (dialog.shareCallback != null) {
            dialog.shareCallback.onShareResult(ShareEnum.NONE, false);
        }
    }
}
