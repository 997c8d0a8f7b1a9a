/*
 * Closes the plugin-loading screen after the target has launched. If the view's host is a
 * LoadPluginActivity, the whole activity finishes; otherwise only the view finishes, without
 * animation. If the view is already gone, nothing happens.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.ui.activity.LoadPluginActivity;

class FinishViewRunnable implements Runnable {

    final PluginActionRunnable parent;

    FinishViewRunnable(PluginActionRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.receiver.presenter.mView == null) {
            return;
        }
        if (parent.receiver.presenter.mView.getActivity() instanceof LoadPluginActivity) {
            parent.receiver.presenter.mView.getActivity().finish();
        } else {
            parent.receiver.presenter.mView.finishWithoutAnimation();
        }
    }
}
