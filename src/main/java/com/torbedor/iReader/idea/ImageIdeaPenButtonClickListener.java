/*
 * Handles the pen button. When the current tool type already has action 2, a click toggles the pen
 * settings panel and records the matching page state. Otherwise it assigns action 2 and highlights
 * the pen button.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class ImageIdeaPenButtonClickListener implements View.OnClickListener {
    final ActivityImageIdea activity;

    ImageIdeaPenButtonClickListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.mSpenSimpleSurfaceView.getToolTypeAction(this.activity.mToolType) == 2) {
            if (this.activity.mPenSettingView.isShown()) {
                this.activity.mPenSettingView.setVisibility(View.GONE);
                this.activity.mPageState = ActivityImageIdea.PageState.NORMAL;
            } else {
                // Resets the panel to view mode 0 each time, before it becomes visible.
                this.activity.mPenSettingView.setViewMode(0);
                this.activity.mPenSettingView.setVisibility(View.VISIBLE);
                this.activity.mPageState = ActivityImageIdea.PageState.PEN_SETTING_SHOW;
            }
        } else {
            // The action of tool type 1 is read before and after the change. When the current tool
            // type is 1 itself, the button is highlighted only if that read-back differs: 3 before
            // and 2 after selects it, while 3 before and 3 after leaves it. Other tool types
            // always select it.
            int oldType = this.activity.mSpenSimpleSurfaceView.getToolTypeAction(1);
            this.activity.mSpenSimpleSurfaceView.setToolTypeAction(this.activity.mToolType, 2);
            int newType = this.activity.mSpenSimpleSurfaceView.getToolTypeAction(1);
            if (this.activity.mToolType == 1) {
                if (oldType != newType) {
                    this.activity.selectButton(this.activity.mPenBtn);
                }
            } else {
                this.activity.selectButton(this.activity.mPenBtn);
            }
        }
    }
}
