package com.torbedor.iReader.PDF.ui;

/**
 * A page failed to draw on the worker thread: the reader opens the document again (at most once
 * every 5 seconds).
 */
public class ReaderEventListener {
    private final ActivityPDF activity;

    ReaderEventListener(ActivityPDF activity) {
        this.activity = activity;
    }

    public void onTaskFailed(Exception e) {
        activity.refreshIfDue();
    }
}
