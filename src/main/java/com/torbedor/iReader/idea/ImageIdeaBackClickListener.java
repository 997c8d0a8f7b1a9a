/*
 * Click listener that sends any click on its view to the activity's onBackPressed, the same
 * handling the back key gets.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class ImageIdeaBackClickListener implements View.OnClickListener {
    final ActivityImageIdea activity;

    ImageIdeaBackClickListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
