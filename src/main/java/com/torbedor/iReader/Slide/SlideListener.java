package com.torbedor.iReader.Slide;

/**
 * Told by BookShelfMain each time its side panes change state while sliding.
 */
public interface SlideListener {

    enum SlideState {
        LeftClose, RightBeginOpen, RightOpen, RightBeginClose, RightClose, LeftOpen
    }

    void onSlideStateChanged(SlideState state);
}
