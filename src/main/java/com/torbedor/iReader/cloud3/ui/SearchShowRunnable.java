package com.torbedor.iReader.cloud3.ui;

/**
 * Once the search bar has opened, the keyboard comes up for it.
 */
class SearchShowRunnable implements Runnable {
	final CloudFragment fragment;

	SearchShowRunnable(CloudFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.showSoftInput();
	}
}
