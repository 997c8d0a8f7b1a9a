package com.torbedor.iReader.cloud3.ui;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONObject;

import alrebex.AlreBex;
import downloader.DownloadManager;

/**
 * The book's info from the server: its download starts (the row shows it loading); a refusal
 * (a book not bought) or a failed request shows a toast.
 */
class FetchBookInfoCallback implements BaseRequest {
	final ActivityCloud activity;
	final AlreBex book;

	FetchBookInfoCallback(ActivityCloud activity, AlreBex book) {
		this.activity = activity;
		this.book = book;
	}

	@Override
	public void onHttpEvent(HttpResponse response, final int event, final Object data) {
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				APP.hideProgressDialog();
				try {
					JSONObject reply = new JSONObject(event == 5 ? (String) data : "{}");
					if (event != 5 || reply.optInt("code", -1) != 0) {
						APP.showToast(event == 5 ? reply.optString("msg") : APP.getString(R.string.cloud_download_fail));
						return;
					}
					JSONObject info = reply.getJSONObject("body");
					DownloadManager.getInstance().start(book.getFilePath(), info.getString("downloadUrl"), book.name, book.author, book.bookId);
					activity.updateDownloadState(book.getFilePath(), false);
				} catch (Exception e) {
					APP.showToast(R.string.cloud_download_fail);
				}
			}
		});
	}
}
