/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. Only the members
 * the app uses. The real SDK signs in to and shares on Sina Weibo, QQ and WeChat; this stand-in reaches
 * no platform: sign-in always ends not signed in and every share ends unsent (see UMServiceFactory).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	private static final int REQUEST_CODE_QQ = 5658;

	private final String mAppId;
	private final String mAppKey;
	private String mTargetUrl;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(REQUEST_CODE_QQ);
		mAppId = appId;
		mAppKey = appKey;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}
}
