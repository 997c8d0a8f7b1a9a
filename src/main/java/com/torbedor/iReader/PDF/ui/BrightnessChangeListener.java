package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.window.WindowReadBright;

import pdf.DisplaySettings;

/**
 * The brightness window's slider and system switch: saved and applied to the screen at once.
 */
class BrightnessChangeListener implements WindowReadBright.BrightnessListener {
    private final ActivityPDF activity;

    BrightnessChangeListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onBrightnessChanged(int value, boolean system) {
        DisplaySettings.setSystemBrightness(system);
        if (!system)
            DisplaySettings.setBrightness(value);
        activity.applyScreenBrightness();
    }
}
