package com.torbedor.iReader.cloud3.ui;

/**
 * Searches the three pages for a keyword: the cloud books, the albums and the reserved books.
 */
class SearchRunnable implements Runnable {
	final CloudFragment fragment;
	final String keyword;

	SearchRunnable(CloudFragment fragment, String keyword) {
		this.fragment = fragment;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		fragment.getPresenter().search(keyword);
	}
}
