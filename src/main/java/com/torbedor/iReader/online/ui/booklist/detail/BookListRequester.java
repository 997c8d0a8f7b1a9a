package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import net.RequestCallback;

/**
 * The book-list server's requests: a list's detail, like, collect and cancel collect, each for
 * the signed-in user. Each answer goes to its callback on the main thread.
 */
public class BookListRequester {

	static final String BASE = "http://booklist.example/zybook3/app/booklist.php";

	public void loadDetail(String bookListId, String comment, RequestCallback callback) {
		send("Detail", bookListId, "&comment=" + comment, callback);
	}

	public void like(String bookListId, RequestCallback callback) {
		send("Like", bookListId, "", callback);
	}

	public void collect(String bookListId, RequestCallback callback) {
		send("Collect", bookListId, "", callback);
	}

	public void cancelCollect(String bookListId, RequestCallback callback) {
		send("CancelCollect", bookListId, "", callback);
	}

	private void send(String ca, String bookListId, String extra, final RequestCallback callback) {
		HttpRequest request = new HttpRequest();
		request.setOnHttpEventListener(new BaseRequest() {
			@Override
			public void onHttpEvent(com.torbedor.net.HttpResponse response, final int event, final Object data) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(event != HttpRequest.EVENT_ERROR, event != HttpRequest.EVENT_ERROR ? (String) data : null);
					}
				});
			}
		});
		String user = AccountManager.getInstance().getUserName();
		request.getUrlString(BASE + "?ca=" + ca + "&id=" + Uri.encode(bookListId) + extra + "&usr="
				+ Uri.encode(user == null ? "" : user));
	}
}
