package com.torbedor.iReader.ui.view.widget.dialog;

/** A ZYDialog about to show and shown. */
public interface OnZYShowListener
{
    void onBeforeShow(ZYDialog dialog);

    void onAfterShow(ZYDialog dialog);
}
