/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. Only the members
 * the app uses. The real SDK signs in to and shares on Sina Weibo, QQ and WeChat; this stand-in reaches
 * no platform: sign-in always ends not signed in and every share ends unsent (see UMServiceFactory).
 */
package com.umeng.socialize.controller.listener;

import java.util.Map;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}
}
