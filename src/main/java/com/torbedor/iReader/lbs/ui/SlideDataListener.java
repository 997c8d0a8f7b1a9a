package com.torbedor.iReader.lbs.ui;

import event.OnEventListener;

/** The "already on this device" question: its first button fetches the book's details anyway. */
class SlideDataListener implements OnEventListener {
    private final LBS_BookPage_Activity activity;

    SlideDataListener(LBS_BookPage_Activity activity) {
        this.activity = activity;
    }

    public void onEvent(int which, Object data1, Object data2, int data3) {
        if (which == 1)
            activity.showLoadingDialog();
    }
}
