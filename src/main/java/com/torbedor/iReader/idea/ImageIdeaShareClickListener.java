/*
 * Click listener that forwards each click to the activity's clickShare, whichever view was
 * clicked.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class ImageIdeaShareClickListener implements View.OnClickListener {
    final ActivityImageIdea activity;

    ImageIdeaShareClickListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.clickShare();
    }
}
