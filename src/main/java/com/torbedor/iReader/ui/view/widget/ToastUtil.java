package com.torbedor.iReader.ui.view.widget;

import com.torbedor.iReader.app.APP;

/** The reader's toasts. */
public class ToastUtil {

    public static void showToast(int resId) {
        APP.showToast(resId);
    }
}
