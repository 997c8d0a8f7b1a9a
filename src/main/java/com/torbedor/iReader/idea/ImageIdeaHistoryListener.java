/*
 * Keeps the undo and redo buttons in step with the page document's history, enabling each exactly
 * while the document reports that step as available.
 */
package com.torbedor.iReader.idea;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

class ImageIdeaHistoryListener implements SpenPageDoc.HistoryListener {
    final ActivityImageIdea activity;

    ImageIdeaHistoryListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    /**
     * Commits need no handling; button state follows only the undoable and redoable reports.
     */
    @Override
    public void onCommit(SpenPageDoc pageDoc) {
    }

    @Override
    public void onUndoable(SpenPageDoc pageDoc, boolean undoable) {
        this.activity.mUndoBtn.setEnabled(undoable);
    }

    @Override
    public void onRedoable(SpenPageDoc pageDoc, boolean redoable) {
        this.activity.mRedoBtn.setEnabled(redoable);
    }
}
