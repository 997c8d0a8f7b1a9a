package com.torbedor.iReader.PDF.ui;

import android.view.ViewGroup;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.guide.GuideView;

/**
 * Lays the first-use guide of a stage over the pages: stage 3 tells the tap zones, stage 12 the
 * menu.
 */
class GuideShowTask implements Runnable {
    private final ActivityPDF activity;
    private final int stageId;

    GuideShowTask(ActivityPDF activity, int stageId) {
        this.activity = activity;
        this.stageId = stageId;
    }

    @Override
    public void run() {
        if (activity.activityDestroyed || !(activity.rootLayout instanceof ViewGroup))
            return;
        if (activity.guideView != null)
            activity.guideView.dismiss();
        activity.guideView = new GuideView(activity, stageId == 3 ? R.string.pdf_guide_turn : R.string.pdf_guide_menu);
        activity.guideView.show((ViewGroup) activity.rootLayout);
    }
}
