package com.torbedor.iReader.PDF.ui;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/**
 * The document could not be loaded: the user is told and the reader closes.
 */
class LoadFailureTask implements Runnable {
    private final ActivityPDF activity;

    LoadFailureTask(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgressDialog();
        APP.showToast(R.string.tip_openbook_fail);
        activity.setCancelResult();
        activity.finish();
    }
}
