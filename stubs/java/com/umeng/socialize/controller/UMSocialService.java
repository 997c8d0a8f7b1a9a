/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. Only the members
 * the app uses. The real SDK signs in to and shares on Sina Weibo, QQ and WeChat; this stand-in reaches
 * no platform: sign-in always ends not signed in and every share ends unsent (see UMServiceFactory).
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {

	SocializeConfig getConfig();

	void setShareMedia(BaseShareContent content);

	void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

	void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

	void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);
}
