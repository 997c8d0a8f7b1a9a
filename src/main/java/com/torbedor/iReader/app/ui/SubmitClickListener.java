package com.torbedor.iReader.app.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import com.nortetec.smagazine.R;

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
			APP.showToast(R.string.ask_book_empty);
			return;
		}
		activity.inputMethodManager.hideSoftInputFromWindow(activity.messageEdit.getWindowToken(), 0);
		HttpRequest request = new HttpRequest();
		request.setOnHttpEventListener(new BaseRequest()
		{
			@Override
			public void onHttpEvent(HttpResponse response, final int event, Object msg)
			{
				// The answer comes on the request's thread; the screen is told on its own.
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (event == 6)
						{
							APP.showToast(R.string.ask_book_sent);
							activity.finish();
						}
						else if (event == 0)
						{
							APP.showToast(R.string.submit_fail);
						}
					}
				});
			}
		});
		request.postData(URL_ASK_BOOK, data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
