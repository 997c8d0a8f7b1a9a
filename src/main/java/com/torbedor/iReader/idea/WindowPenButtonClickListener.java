/*
 * Handles the window's pen button. When the current tool type already has action 2, a click
 * toggles the pen setting layout, resetting it to view mode 0 before it is shown. Otherwise it
 * assigns action 2 and highlights the pen button.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class WindowPenButtonClickListener implements View.OnClickListener {
    final WindowImageIdea window;

    WindowPenButtonClickListener(WindowImageIdea window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (this.window.surfaceView.getToolTypeAction(this.window.toolType) == 2) {
            if (this.window.penSettingLayout.isShown()) {
                this.window.penSettingLayout.setVisibility(View.GONE);
                this.window.settingState = ActivityImageIdea.PageState.NORMAL;
            } else {
                this.window.penSettingLayout.setViewMode(0);
                this.window.penSettingLayout.setVisibility(View.VISIBLE);
                this.window.settingState = ActivityImageIdea.PageState.PEN_SETTING_SHOW;
            }
        } else {
            // Tool type 1's action is read around the change. When the window's tool type is 1,
            // the highlight follows only a real change, for example 3 then 2. A read-back of 3
            // then 3 leaves the button as it was. Other tool types always select it.
            int oldType = this.window.surfaceView.getToolTypeAction(1);
            this.window.surfaceView.setToolTypeAction(this.window.toolType, 2);
            int newType = this.window.surfaceView.getToolTypeAction(1);
            if (this.window.toolType == 1) {
                if (oldType != newType) {
                    this.window.selectButton(this.window.penButton);
                }
            } else {
                this.window.selectButton(this.window.penButton);
            }
        }
    }
}
