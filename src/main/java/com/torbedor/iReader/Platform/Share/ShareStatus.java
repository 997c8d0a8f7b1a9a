package com.torbedor.iReader.Platform.Share;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/** Tells the user how a share ended. */
public class ShareStatus {
    public void onShareStatus(ShareEnum target, boolean shared) {
        APP.showToast(shared ? R.string.share_done : R.string.share_not_done);
    }
}
