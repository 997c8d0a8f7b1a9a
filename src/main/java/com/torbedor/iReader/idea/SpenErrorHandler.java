package com.torbedor.iReader.idea;

import android.app.Activity;

import com.nortetec.smagazine.R;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.torbedor.iReader.app.APP;

/**
 * Decides what a pen SDK that cannot start means for the drawing screens: on a device or vendor
 * without the pen they draw by finger (false); a missing or outdated pen library stops their setup
 * (true), after telling the user.
 */
class SpenErrorHandler {
    static boolean processUnsupportedException(Activity activity, SsdkUnsupportedException e) {
        int type = e.getType();
        if (type == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED || type == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED
                || type == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            return false;
        }
        APP.showToast(R.string.spen_create_error);
        return true;
    }
}
