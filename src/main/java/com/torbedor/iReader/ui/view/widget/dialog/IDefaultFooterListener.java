package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Hears a dialog's footer buttons: event 11 is the confirm button, 12 the cancel button.
 */
public interface IDefaultFooterListener {
    void onEvent(int eventCode, Object msg);
}
