package com.torbedor.iReader.PDF.ui;

import android.view.KeyEvent;

import event.OnEventListener;

/**
 * The "save the drawing?" dialog: OK (1) saves, cancel (0) drops the new strokes; either ends the
 * drawing, and a menu key that asked then opens the menu. A third button (2) would go on drawing.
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
