/*
 * Entry point for a host app. pay packs the order fields into an intent for SinaPayActivity and
 * passes this object as the Serializable "callback" extra. It then polls returnStr every 50 ms
 * until the value leaves "unknown", blocking the calling thread until then. The result values are
 * the RETURN_ constants.
 */
package com.sina.alex.paysdk.samsung;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class SinaInterface implements Serializable
{
	public static final String RETURN_CANCEL_SETUP = "cancel_setup";
	public static final String RETURN_DONE = "done";
	public static final String RETURN_CANCEL = "cancel";
	public static final String RETURN_REQUEST_ERROR = "request_error";
	public static final String RETURN_SYSTEM_ERROR = "system_error";
	public static final String RETURN_ARGUMENT_ERROR = "argument_error";
	/**
	 * "unknown" is the sentinel the pay loop waits on; any other value ends the loop.
	 */
	public String returnStr = "unknown";

	public String pay(Context con,String url,String key,String appName,String appType,String orderNum,String orderAmt,String businessId,String orderDescription)
	{
		Intent intent = new Intent(con,SinaPayActivity.class);
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("key", key);
		b.putString("appName", appName);
		b.putString("appType", appType);
		b.putString("orderNum", orderNum);
		b.putString("orderAmt", orderAmt);
		b.putString("businessId", businessId);
		b.putString("orderDescription", orderDescription);
		b.putSerializable("callback",this);
		intent.putExtras(b);
		con.startActivity(intent);
		// The loop exits only when returnStr is set by another thread or by the receiver below.
		while (returnStr.equals("unknown"))
		{
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		return returnStr;
	}
	
	private class ReturnReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Copies the "return" extra into returnStr, which ends the polling loop in pay.
			returnStr = intent.getStringExtra("return");
		}
	}
}
