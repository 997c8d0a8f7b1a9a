/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. Only the members
 * the app uses. The real SDK signs in to and shares on Sina Weibo, QQ and WeChat; this stand-in reaches
 * no platform: sign-in always ends not signed in and every share ends unsent (see UMServiceFactory).
 */
package com.umeng.socialize.bean;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.sso.UMSsoHandler;

/** The platform handlers added with addToSocialSDK, looked up by their activity request code. */
public class SocializeConfig {

	private static final SocializeConfig sConfig = new SocializeConfig();

	private final Map<Integer, UMSsoHandler> mSsoHandlers = new HashMap<Integer, UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.put(handler.getRequestCode(), handler);
	}

	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandlers.get(requestCode);
	}
}
