package com.torbedor.iReader.app.ui;

import event.OnEventListener;

/**
 * The "no network" dialog's buttons (R.array.gps_setting_btn_d): the first opens the wireless
 * settings, the second the Wi-Fi settings, the third closes the dialog.
 */
class NetErrorListener implements OnEventListener {

    private final MainBaseActivity activity;

    NetErrorListener(MainBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int which, Object data1, Object data2, int data3) {
        if (which == 1)
            activity.openWirelessSettings();
        else if (which == 0)
            activity.openWifiSettings();
    }
}
