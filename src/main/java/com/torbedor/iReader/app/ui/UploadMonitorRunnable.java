package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.nortetec.smagazine.R;

/** Posts the feedback (phone and message) and waits for the server's answer, then tells the user. */
class UploadMonitorRunnable implements Runnable
{
	static final String URL_FEEDBACK = "http://portal.example/zybook3/app/feedback.php";
	private static final int TIMEOUT_SECONDS = 30;

	private final ActivityFeedBack activity;
	private final CountDownLatch answered = new CountDownLatch(1);
	private volatile boolean sent;

	UploadMonitorRunnable(ActivityFeedBack activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		String data = activity.buildPostData();
		if (data == null)
		{
			return;
		}
		HttpRequest request = new HttpRequest();
		request.setOnHttpEventListener(new BaseRequest()
		{
			@Override
			public void onHttpEvent(HttpResponse response, int event, Object msg)
			{
				if (event == 6 || event == 0)
				{
					sent = event == 6;
					answered.countDown();
				}
			}
		});
		request.postData(URL_FEEDBACK, data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		try
		{
			answered.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (sent)
				{
					APP.showToast(R.string.feedback_sent);
					activity.finish();
				}
				else
				{
					APP.showToast(R.string.submit_fail);
				}
			}
		});
	}
}
