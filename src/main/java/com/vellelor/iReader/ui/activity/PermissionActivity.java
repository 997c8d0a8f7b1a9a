/*
 * Hosts a runtime permission request that can be started from anywhere in the app. start packs the
 * permissions, a request code and a message resource id into an Intent. onResume hands them to
 * NetworkUtil.requestPermissions, and onRequestPermissionsResult forwards the outcome to
 * NetworkUtil and finishes. requestCode marks a request in flight and survives recreation through
 * the saved state.
 */
package com.vellelor.iReader.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.NetworkUtil;

@SuppressLint("NewApi")
public class PermissionActivity extends Activity {

    private static final String TAG = "PermissionActivity";

    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_PERMISSIONS = "requested_permissions";
    private static final String EXTRA_EXPLAIN_MESSAGE = "explain_message";

    private static final int NO_REQUEST_CODE = -1;

    private int requestCode = NO_REQUEST_CODE;


	
    /**
     * The launch uses the application context, which has no task of its own, hence
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(int requestCode,int resId, String... permissions) {
        Context context = IreaderApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_EXPLAIN_MESSAGE, resId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	  // Window features must be requested before content is set, so this comes before
    	  // super.onCreate.
    	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Log.i(TAG, "PermissionActivity onCreate:" + this);

        // Restoring the code keeps a recreated activity from issuing the request a second time.
        requestCode = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_REQUEST_CODE, NO_REQUEST_CODE) : NO_REQUEST_CODE;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_REQUEST_CODE, this.requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();

        // onResume runs again when the permission dialog closes, and this check keeps it from
        // requesting again while a result is pending. A missing request code extra reads as 0.
        if (requestCode == NO_REQUEST_CODE && intent != null) {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                String permissions[] = extra.getStringArray(EXTRA_PERMISSIONS);
                int resId = extra.getInt(EXTRA_EXPLAIN_MESSAGE,0);
                requestCode = extra.getInt(EXTRA_REQUEST_CODE);
                NetworkUtil.requestPermissions(this, permissions, requestCode, resId);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i(TAG, "onRequestPermissionsResult");

        // The field is cleared before forwarding, and NetworkUtil receives the parameter, not the
        // field.
        this.requestCode = NO_REQUEST_CODE;

        NetworkUtil.onRequestPermissionsResult(requestCode, grantResults);

        finish();

    }
}
