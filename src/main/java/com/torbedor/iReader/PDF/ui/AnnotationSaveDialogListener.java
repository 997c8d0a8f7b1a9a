package com.torbedor.iReader.PDF.ui;

import android.view.KeyEvent;

import event.OnEventListener;

/**
 * The "save the drawing?" dialog: save (1) or discard (0) ends the drawing, and the key that
 * asked is then handled; cancel (2) goes on drawing.
 */
class AnnotationSaveDialogListener implements OnEventListener {
    private final ActivityPDF activity;
    private final KeyEvent event;

    AnnotationSaveDialogListener(ActivityPDF activity, KeyEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void onEvent(int which, Object data1, Object data2, int data3) {
        if (which == 2 || activity.annotationView == null)
            return;
        activity.finishEdit(new AnnotationAction(which == 1 ? AnnotationAction.AnnotationActionType.Save
                : AnnotationAction.AnnotationActionType.Discard));
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
            activity.showMenuWindow();
    }
}
