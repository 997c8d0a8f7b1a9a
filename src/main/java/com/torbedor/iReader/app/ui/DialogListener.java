package com.torbedor.iReader.app.ui;

import event.OnEventListener;

/**
 * The storage dialogs' buttons: with data TRUE the screen closes, whichever button is pressed.
 */
class DialogListener implements OnEventListener {

    private final MainBaseActivity activity;

    DialogListener(MainBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int which, Object data1, Object data2, int data3) {
        if (Boolean.TRUE.equals(data1))
            activity.finish();
    }
}
