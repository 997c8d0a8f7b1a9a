package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.torbedor.iReader.idea.ActionManager;

/**
 * Runtime permissions: asks for them (PermissionActivity) and reports the result as the local
 * broadcast ACTION_PERMISSION_RESULT (extras request_code and granted).
 */
public class NetworkUtil {

    public static final String ACTION_PERMISSION_RESULT = "com.torbedor.iReader.permission.result";

    /** Shows the explanation resId (when not 0), then asks for the permissions. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, int resId) {
        if (resId != 0)
            APP.showToast(resId);
        activity.requestPermissions(permissions, requestCode);
    }

    /** Granted only when every asked permission was granted. */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++)
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        Intent result = new Intent(ACTION_PERMISSION_RESULT);
        result.putExtra("request_code", requestCode);
        result.putExtra("granted", granted);
        ActionManager.sendBroadcast(result);
    }
}
