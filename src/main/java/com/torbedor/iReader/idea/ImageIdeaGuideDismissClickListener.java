/*
 * Hides the activity's guide overlay on any click, using GONE so it also gives up its layout
 * space.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class ImageIdeaGuideDismissClickListener implements View.OnClickListener {
    final ActivityImageIdea activity;

    ImageIdeaGuideDismissClickListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mGuide.setVisibility(View.GONE);
    }
}
