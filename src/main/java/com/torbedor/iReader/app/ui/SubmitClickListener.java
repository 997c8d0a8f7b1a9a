package com.torbedor.iReader.app.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import res.ResourceHolder;

/** Posts the asked-for book (phone and message) to the server; an empty message is not sent. */
class SubmitClickListener implements View.OnClickListener
{
	static final String URL_ASK_BOOK = "http://portal.example/zybook3/app/askbook.php";

	private final ActivityAskBook activity;

	SubmitClickListener(ActivityAskBook activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		String data = activity.buildPostData();
		if (data == null)
		{
			APP.showToast(ResourceHolder.string.ask_book_empty);
			return;
		}
		activity.inputMethodManager.hideSoftInputFromWindow(activity.messageEdit.getWindowToken(), 0);
		HttpRequest request = new HttpRequest();
		request.setOnHttpEventListener(new BaseRequest()
		{
			@Override
			public void onHttpEvent(HttpResponse response, int event, Object msg)
			{
				if (event == 6)
				{
					APP.showToast(ResourceHolder.string.ask_book_sent);
					activity.finish();
				}
				else if (event == 0)
				{
					APP.showToast(ResourceHolder.string.submit_fail);
				}
			}
		});
		request.postData(URL_ASK_BOOK, data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
