package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.app.APP;

/**
 * A screen's tips: shown as toasts while the screen is attached and not paused; a tip given while
 * paused waits for resume. The event forwarded with a tip is kept with it.
 */
public class Presenter {

    private MainBaseActivity activity;
    private boolean paused;
    private String pendingTip;
    APP.EventType eventType;
    Object eventData;

    public void attach(MainBaseActivity activity) {
        this.activity = activity;
    }

    public void release() {
        activity = null;
        pendingTip = null;
    }

    public void setEvent(APP.EventType eventType, Object obj) {
        this.eventType = eventType;
        this.eventData = obj;
    }

    public void showTip(String tip) {
        if (activity == null)
            return;
        if (paused)
            pendingTip = tip;
        else
            APP.showToast(tip);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (pendingTip != null) {
            String tip = pendingTip;
            pendingTip = null;
            showTip(tip);
        }
    }
}
