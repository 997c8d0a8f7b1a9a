package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the store's cover views, each over the one before (OnlineCoverController).
 */
public class OnlineCoverViewContainer extends FrameLayout {
    public OnlineCoverViewContainer(Context context) {
        super(context);
    }

    public OnlineCoverViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
