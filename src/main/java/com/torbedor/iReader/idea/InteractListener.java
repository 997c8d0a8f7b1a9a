/*
 * Connects the rich editor's actions to the idea dialog: submit calls IdeaDialog.submit, which
 * reads the text field itself, so the passed content goes unread; image and book insertion do
 * nothing.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;

class InteractListener implements ZyEditorHelper.IInteractListener {
    final IdeaDialog dialog;

    InteractListener(IdeaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertImg(ZyEditorView view) {}

    @Override
    public void insertBook(ZyEditorView view, String bookId) {}

    @Override
    public void submit(ZyEditorView view, String content) {
        dialog.submit();
    }
}
