/*
 * Answers the eraser panel's clear-all event by removing every object from the activity's page
 * document.
 */
package com.torbedor.iReader.idea;

import com.samsung.android.sdk.pen.settingui.SpenSettingEraserLayout;

class ImageIdeaClearAllListener implements SpenSettingEraserLayout.EventListener {
    final ActivityImageIdea activity;

    ImageIdeaClearAllListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onClearAll() {
        this.activity.mSpenPageDoc.removeAllObject();
        // Refreshes the surface so that the emptied page is shown.
        this.activity.mSpenSimpleSurfaceView.update();
    }
}
