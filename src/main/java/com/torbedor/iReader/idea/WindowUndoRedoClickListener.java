/*
 * Serves both the window's undo and redo buttons, telling them apart by the clicked view. It
 * applies the matching history step and passes its data to the surface view's update.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class WindowUndoRedoClickListener implements View.OnClickListener {
    final WindowImageIdea window;

    WindowUndoRedoClickListener(WindowImageIdea window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before the page document exists or when the requested step is
        // unavailable.
        if (this.window.pageDoc != null) {
            if (v.equals(this.window.undoButton)) {
                if (this.window.pageDoc.isUndoable()) {
                    this.window.surfaceView.updateUndo(this.window.pageDoc.undo());
                }
            } else if (v.equals(this.window.redoButton) && this.window.pageDoc.isRedoable()) {
                this.window.surfaceView.updateRedo(this.window.pageDoc.redo());
            }
        }
    }
}
