/*
 * Handles the eraser button in two steps. A click while the current tool type has some other
 * action selects the button and assigns action 3. A click while action 3 is already set toggles
 * the eraser settings panel and records the matching page state.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class ImageIdeaEraserButtonClickListener implements View.OnClickListener {
    final ActivityImageIdea activity;

    ImageIdeaEraserButtonClickListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only when action 3 is already in place does a click open or close the panel.
        if (this.activity.mSpenSimpleSurfaceView.getToolTypeAction(this.activity.mToolType) == 3) {
            if (this.activity.mEraserSettingView.isShown()) {
                this.activity.mEraserSettingView.setVisibility(View.GONE);
                this.activity.mPageState = ActivityImageIdea.PageState.NORMAL;
            } else {
                this.activity.mEraserSettingView.setVisibility(View.VISIBLE);
                this.activity.mPageState = ActivityImageIdea.PageState.ERASER_SETTING_SHOW;
            }
        } else {
            // Highlights the eraser button, then switches the action, so the panel toggle applies
            // from the next click on.
            this.activity.selectButton(this.activity.mEraserBtn);
            this.activity.mSpenSimpleSurfaceView.setToolTypeAction(this.activity.mToolType, 3);
        }
    }
}
