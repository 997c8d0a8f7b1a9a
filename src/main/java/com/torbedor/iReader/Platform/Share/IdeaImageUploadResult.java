package com.torbedor.iReader.Platform.Share;

/**
 * Runs just after an idea card shows: a card that quotes the book's text first has the text
 * checked by the server (the card shows its loading state meanwhile).
 */
class IdeaImageUploadResult implements Runnable {
    final ShareDialog dialog;

    IdeaImageUploadResult(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.hasOriginalIdea && dialog.isShowing()) {
            dialog.submitShareNote();
        }
    }
}
