/*
 * Copies a color picked on the canvas into the pen settings panel so that new strokes use it.
 */
package com.torbedor.iReader.idea;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;

class ImageIdeaPenColorListener implements SpenColorPickerListener {
    final ActivityImageIdea activity;

    ImageIdeaPenColorListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(int color, int x, int y) {
        // Does nothing while the settings panel is null.
        if (this.activity.mPenSettingView != null) {
            // Reads, edits and writes back the whole info object, so the pen's other settings are
            // kept.
            SpenSettingPenInfo info = this.activity.mPenSettingView.getInfo();
            info.color = color;
            this.activity.mPenSettingView.setInfo(info);
        }
    }
}
