/*
 * Welcome screen for the nearby-books feature: it sets up the title bar and a nearby button, and
 * refreshes the account when created. Handler messages 4000 and 4004 both lead to openBookPage;
 * 4000 first reports the timeout and stops locating. When the network is up, openBookPage closes
 * this screen and opens LBS_BookPage_Activity with the LactionFrist flag, so that page loads at
 * once instead of locating again.
 */
package com.torbedor.iReader.lbs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.ui.extension.view.Button_TH;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

import nearby.LbsLocationManager;

public class LBSWelcomeActivity extends ActivityBase implements APP.CancelListener {
    /**
     * Shared by the left title button and the nearby button, so both clicks go to the same
     * handler.
     */
    private View.OnClickListener onClickListener = new MenuItem(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lbs_cover);
        ImageView_EX_TH leftButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this.onClickListener);
        ImageView_EX_TH rightButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_r);
        // INVISIBLE rather than GONE, so the right button keeps its layout space while
        // hidden.
        rightButton.setVisibility(View.INVISIBLE);
        TitleTextView title = (TitleTextView) findViewById(R.id.public_top_text_Id);
        title.setText(getString(R.string.lbs_title));
        Button_TH nearbyButton = (Button_TH) findViewById(R.id.nearby_button);
        nearbyButton.setOnClickListener(this.onClickListener);
        AccountHelper.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityAnimUtil.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Timeout path: reports the timeout, stops locating and hides the progress dialog,
            // then goes on to the same page opening as 4004.
            case 4000:
                LbsLocationManager.getInstance().onTimeout();
                requestLocation();
                // falls through: the book page is opened after the timeout as well
            case 4004:
                openBookPage();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no network is available, so this screen stays open. Pending 4000 and 4004
     * messages are removed so that a late one cannot open the book page a second time. The
     * push-left transition is set after the new page starts.
     */
    private void openBookPage() {
        if (NetworkUtil.isNetworkAvailable()) {
            finish();
            handler.removeMessages(4000);
            handler.removeMessages(4004);
            Intent intent = new Intent(getApplicationContext(), LBS_BookPage_Activity.class);
            intent.putExtra("LactionFrist", true);
            startActivity(intent);
            ActivityAnimUtil.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onCancel(Object obj) {
        // Expects a String tag; only Location stops locating and hides the dialog, and an empty or
        // other tag does nothing.
        String key = (String) obj;
        if ((!TextUtils.isEmpty(key)) && (key.equals("Location"))) {
            requestLocation();
        }
    }

    private void requestLocation() {
        LbsLocationManager.getInstance().stopLocating();
        APP.hideProgressDialog();
    }
}
