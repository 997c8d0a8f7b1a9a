package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown while a page loads.
 */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void startProgressAnim() {
        setIndeterminate(true);
    }
}
