package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Shows the detail on the screen's thread, then the owner's edit controls or the replenish bar.
 */
class SlideDataObserver implements Runnable {
	private final ActivityDetail activity;

	SlideDataObserver(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showDetail();
		activity.showEditControls();
	}
}
