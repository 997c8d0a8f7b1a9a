/*
 * Enables the window's undo and redo buttons exactly while the page document reports each step as
 * available.
 */
package com.torbedor.iReader.idea;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

class WindowHistoryListener implements SpenPageDoc.HistoryListener {
    final WindowImageIdea window;

    WindowHistoryListener(WindowImageIdea window) {
        this.window = window;
    }

    /**
     * Commits need no handling; button state follows only the undoable and redoable reports.
     */
    @Override
    public void onCommit(SpenPageDoc pageDoc) {
    }

    @Override
    public void onUndoable(SpenPageDoc pageDoc, boolean undoable) {
        this.window.undoButton.setEnabled(undoable);
    }

    @Override
    public void onRedoable(SpenPageDoc pageDoc, boolean redoable) {
        this.window.redoButton.setEnabled(redoable);
    }
}
