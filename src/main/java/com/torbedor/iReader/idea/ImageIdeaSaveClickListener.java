/*
 * Click listener that forwards each click to the activity's clickSave, whichever view was clicked.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class ImageIdeaSaveClickListener implements View.OnClickListener {
    final ActivityImageIdea activity;

    ImageIdeaSaveClickListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.clickSave();
    }
}
