/*
 * Listener set on each upload or delete HttpRequest. It turns HTTP event codes into IdeaUploader
 * notifications for one callback.
 */
package com.torbedor.iReader.idea;

import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpResponse;

class HttpEventAdapter implements BaseRequest {
	final IdeaUploader uploader;
	final IdeaUploader.UploadCallback callback;

	HttpEventAdapter(IdeaUploader uploader, IdeaUploader.UploadCallback callback) {
		this.uploader = uploader;
		this.callback = callback;
	}

	@Override
	public void onHttpEvent(HttpResponse msg, int event, Object path) {
		// Event 6 reports success and event 0 reports failure; every other event is ignored, so no
		// callback runs for it.
		switch (event) {
			case 6:
				this.uploader.notifySuccess(this.callback);
				break;
			case 0:
				this.uploader.notifyFailure(this.callback);
		}
	}
}
