package com.torbedor.iReader.Platform.Share;

import android.view.View;

/** WeChat, Moments and Weibo buttons: once the text has passed its check, the card goes to the button's target. */
class ShareClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!dialog.noteChecking) {
            dialog.postToShareTarget((Integer) v.getTag());
        }
    }
}
