/*
 * Serves both the undo and the redo button, telling them apart by the clicked view. It applies the
 * matching history step to the page document and passes the returned data to the surface view's
 * update.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class ImageIdeaUndoRedoClickListener implements View.OnClickListener {
    final ActivityImageIdea activity;

    ImageIdeaUndoRedoClickListener(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before the page document exists or when the requested step is
        // unavailable.
        if (this.activity.mSpenPageDoc != null) {
            if (v.equals(this.activity.mUndoBtn)) {
                if (this.activity.mSpenPageDoc.isUndoable()) {
                    this.activity.mSpenSimpleSurfaceView.updateUndo(this.activity.mSpenPageDoc.undo());
                }
            } else if (v.equals(this.activity.mRedoBtn) && this.activity.mSpenPageDoc.isRedoable()) {
                this.activity.mSpenSimpleSurfaceView.updateRedo(this.activity.mSpenPageDoc.redo());
            }
        }
    }
}
