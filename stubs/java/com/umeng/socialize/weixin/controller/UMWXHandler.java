/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. Only the members
 * the app uses. The real SDK signs in to and shares on Sina Weibo, QQ and WeChat; this stand-in reaches
 * no platform: sign-in always ends not signed in and every share ends unsent (see UMServiceFactory).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private static final int REQUEST_CODE_WEIXIN = 10086;
	private static final int REQUEST_CODE_WEIXIN_CIRCLE = 10087;

	private final String mAppId;
	private final String mAppSecret;
	private boolean mToCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(REQUEST_CODE_WEIXIN);
		mAppId = appId;
		mAppSecret = appSecret;
	}

	/** true: share to the friends' timeline instead of a chat. */
	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	@Override
	public int getRequestCode() {
		return mToCircle ? REQUEST_CODE_WEIXIN_CIRCLE : REQUEST_CODE_WEIXIN;
	}
}
