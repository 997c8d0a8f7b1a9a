/*
 * Dialog footer listener that closes the activity only for event code 11; every other event code
 * is ignored.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class ImageIdeaFooterListener implements IDefaultFooterListener {
    final ActivityImageIdea activity;

    ImageIdeaFooterListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int aEventCode, Object aMsg) {
        if (aEventCode == 11) {
            this.activity.finish();
        }
    }
}
