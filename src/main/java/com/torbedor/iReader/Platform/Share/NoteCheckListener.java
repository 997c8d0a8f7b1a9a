package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

/**
 * The server's answer on the card's text: code 0 lets the card be shared (its loading state
 * ends); any other answer, or no answer, ends the share with the failure toast.
 */
class NoteCheckListener implements PluginRely.IPluginHttpListener {
    final ShareDialog dialog;

    NoteCheckListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public <T> void onHttpEvent(int event, Object object, Object... params) {
        boolean passed = false;
        try {
            passed = event == HttpRequest.EVENT_POSTED && new JSONObject((String) object).optInt("code", -1) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean ok = passed;
        IreaderApplication.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dialog.noteChecking = false;
                if (ok) {
                    dialog.updatePages(false);
                } else {
                    dialog.showShareFailure();
                }
            }
        });
    }
}
