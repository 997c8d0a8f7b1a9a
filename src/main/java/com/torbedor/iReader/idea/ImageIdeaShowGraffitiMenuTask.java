/*
 * Runnable that calls the activity's showGraffitiMenu when it runs, so the call can be posted for
 * later.
 */
package com.torbedor.iReader.idea;

class ImageIdeaShowGraffitiMenuTask implements Runnable {
    final ActivityImageIdea activity;

    ImageIdeaShowGraffitiMenuTask(ActivityImageIdea activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showGraffitiMenu();
    }
}
