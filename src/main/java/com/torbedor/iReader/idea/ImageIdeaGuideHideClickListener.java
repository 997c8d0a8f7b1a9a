/*
 * Click listener that hides the activity's guide view with GONE, the same action as the guide
 * dismiss listener.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class ImageIdeaGuideHideClickListener implements View.OnClickListener {
    final ActivityImageIdea activity;

    ImageIdeaGuideHideClickListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mGuide.setVisibility(View.GONE);
    }
}
