package com.torbedor.iReader.cloud3.ui;

/**
 * Loads the user's cloud books (on the screen's work thread).
 */
class InitBooksRunnable implements Runnable {
	final ActivityCloud activity;

	InitBooksRunnable(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadCloudBooks();
	}
}
