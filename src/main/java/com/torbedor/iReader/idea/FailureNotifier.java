/*
 * Runnable that IdeaUploader.notifyFailure posts to the main-thread handler; running it calls the
 * callback's onFailure.
 */
package com.torbedor.iReader.idea;

class FailureNotifier implements Runnable {
	final IdeaUploader uploader;
	final IdeaUploader.UploadCallback callback;

	FailureNotifier(IdeaUploader uploader, IdeaUploader.UploadCallback callback) {
		this.uploader = uploader;
		this.callback = callback;
	}

	@Override
	public void run() {
		this.callback.onFailure();
	}
}
