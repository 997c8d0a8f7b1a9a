/*
 * Click listener that forwards each click to the activity's clickPublish, whichever view was
 * clicked.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class ImageIdeaPublishClickListener implements View.OnClickListener {
    final ActivityImageIdea activity;

    ImageIdeaPublishClickListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.clickPublish();
    }
}
