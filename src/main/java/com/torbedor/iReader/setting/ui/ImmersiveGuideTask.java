package com.torbedor.iReader.setting.ui;

import android.app.Activity;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;

/**
 * The immersive-reading guide of the settings pages: while the page is still open it tells what
 * immersive reading does, once; "guideImmersive" moves past 4 so it does not come again.
 */
class ImmersiveGuideTask implements Runnable {
    private final Activity activity;

    ImmersiveGuideTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing())
            return;
        SPHelper.getInstance().setInt("guideImmersive", 5);
        APP.showToast(R.string.setting_immersive_guide);
    }
}
