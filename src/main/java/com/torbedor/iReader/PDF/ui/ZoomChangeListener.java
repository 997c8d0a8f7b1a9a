package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.read.Config.Config_General;

import menulistener.ZoomListener;

/**
 * The zoom panel's "disable zoom" switch: saved, and the page goes back to its width.
 */
class ZoomChangeListener implements ZoomListener {
    private final ActivityPDF activity;

    ZoomChangeListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onCheck(View view, boolean checked) {
        Config_General config = AccountManager.getInstance().getConfig();
        config.disableZoom = checked;
        config.save();
        if (checked && activity.pageGallery != null)
            activity.pageGallery.resetChildren();
    }
}
