package com.torbedor.iReader.bookshelf.ui;

/**
 * Told by BookShelfMain when the finger leaves the screen after a slide, before the panes settle.
 */
public interface OnReleaseListener {
    void onRelease();
}
