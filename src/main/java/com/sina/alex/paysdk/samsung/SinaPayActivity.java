/*
 * Hosts a payment. onCreate reads the order fields and the SinaInterface callback from the extras
 * and builds a SinaPayHelper bound to this activity. onResume starts a thread that runs the
 * blocking SinaPay.pay. Any result except "do_setup" is written to the callback and the activity
 * finishes. After "do_setup" the activity stays open while the installer runs.
 */
package com.sina.alex.paysdk.samsung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SinaPayActivity extends Activity {
         
	private SinaPayHelper mSinaPayHelper;
	private SinaPay mSinaPay;
         
	private Activity act;
	private String url;
	private String key;
	private String appName;
	private String appType;
	private String orderNum;
	private String orderAmt;
	private String businessId;
	private String orderDescription;
	private SinaInterface sinaInterface;
         
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		        
		act = this;
		// The Handler is created on the main thread, so messages sent from pay's background thread
		// run their dialog work on the main thread.
		mSinaPayHelper = new SinaPayHelper(this);
		mSinaPay = new SinaPay(act, mSinaPayHelper);
		
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		url = b.getString("url");
		key = b.getString("key");
		appName = b.getString("appName");
		appType = b.getString("appType");
		orderNum = b.getString("orderNum");
		orderAmt = b.getString("orderAmt");
		businessId = b.getString("businessId");
		orderDescription = b.getString("orderDescription");
		sinaInterface = (SinaInterface)b.getSerializable("callback");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
        // 启动逻辑主线程
		new Thread(){
			public void run() {
				// 发送版本检测，下单，获取订单结果
				String result = mSinaPay.pay(url, key, appName, appType, orderNum, orderAmt, businessId, orderDescription);
				
				// 如果不是需要安装
				if (!result.equals("do_setup"))
				{
					// returnStr is the field that SinaInterface.pay polls for the result.
					sinaInterface.returnStr = result;
					act.finish();
				}
			};
		}.start();
        
		
	}
	
}
