/*
 * Sends a single idea to the backup or delete endpoint and reports the outcome through an
 * UploadCallback. Each call builds a JSON request, encodes its UTF-8 bytes with ByteUtil and posts
 * them with a fresh HttpRequest. That request's HttpEventAdapter calls notifySuccess or
 * notifyFailure, which post a notifier to a main-looper Handler, so callbacks run on the main
 * thread.
 */
package com.torbedor.iReader.idea;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.IdeaDeleteRequest;
import com.torbedor.iReader.cloud3.vo.IdeaUploadRequest;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.idea.bean.PercentIdeaNote;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.ByteUtil;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpRequest;

public class IdeaUploader {
	private final String tag = "IdeaUploader";

	private BookItem bookItem;
	private Handler handler;

	public IdeaUploader(BookItem item) {
		this.bookItem = item;
		this.handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Uploads an idea that carries a remark; plain underlines (type 1) are skipped.
	 */
	public void uploadIdea(BaseIdea idea, UploadCallback callback) {
		// Skipped ideas return without calling the callback.
		if ((idea.getIdeaType() == 1) || (TextUtils.isEmpty(idea.remark)))
			return;
		IdeaUploadRequest.IdeaUploadBody uploadBody = new IdeaUploadRequest.IdeaUploadBody(this.bookItem);
		// Percent ideas and highlights are added by different methods. idea must be a
		// PercentIdeaNote when isPercent is true and a BookHighLight otherwise.
		if (idea.isPercent()) {
			uploadBody.addPercentIdea((PercentIdeaNote)idea);
		} else {
			uploadBody.addHighlight((BookHighLight)idea);
		}
		IdeaUploadRequest req = new IdeaUploadRequest();
		req.addBody(uploadBody);

		String jsonString = req.getJSONObject().toString();
		String url = URL.appendURLParam(URL.URL_BACKUP);
		postJson(jsonString, url, callback);
	}

	public void deleteIdea(BaseIdea highLight, UploadCallback callback) {
		// An idea without a remark returns at once with no callback.
		if (TextUtils.isEmpty(highLight.getRemark()))
			return;
		IdeaDeleteRequest req = new IdeaDeleteRequest(highLight, this.bookItem);
		String jsonString = req.getJSONObject().toString();
		String url = URL.appendURLParam(URL.URL_CLOUD_DEL);

		postJson(jsonString, url, callback);
	}

	private void postJson(String jsonString, String url, UploadCallback callback) {
		// An empty URL or body, or a book id of 0, ends the call silently, as does any exception
		// below.
		if ((StringUtil.isEmpty(url)) || (StringUtil.isEmpty(jsonString)) || (this.bookItem.mBookID == 0)) {
			return;
		}
		LogUtil.log(tag, jsonString);
		try {
			byte[] data = jsonString.getBytes("UTF-8");
			data = ByteUtil.encode(data);

			HttpRequest req = new HttpRequest();
			req.setOnHttpEventListener(new HttpEventAdapter(this, callback));

			req.postData(url, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void notifySuccess(UploadCallback callback) {
		// With a null callback the outcome is dropped.
		if (callback != null)
			this.handler.post(new SuccessNotifier(this, callback));
	}

	final void notifyFailure(UploadCallback callback) {
		if (callback != null)
			this.handler.post(new FailureNotifier(this, callback));
	}

	/**
	 * At most one method runs per request, and only for event 6 or 0.
	 */
	public static abstract interface UploadCallback {
		public abstract void onSuccess();

		public abstract void onFailure();
	}
}
