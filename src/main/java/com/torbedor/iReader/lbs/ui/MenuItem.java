package com.torbedor.iReader.lbs.ui;

import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import nearby.LbsLocationManager;

/**
 * The nearby cover's buttons: back leaves; "nearby" locates the device (the progress dialog's
 * cancel stops it), and the book page opens on the fix (4004) or after 20 s (4000).
 */
class MenuItem implements View.OnClickListener {
    private final LBSWelcomeActivity activity;

    MenuItem(LBSWelcomeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.nearby_button) {
            APP.showProgressDialog(APP.getString(R.string.lbs_location_load), activity, "Location");
            LbsLocationManager.getInstance().startLocating();
            activity.handler.sendEmptyMessageDelayed(4000, 20000L);
        } else {
            activity.finish();
        }
    }
}
