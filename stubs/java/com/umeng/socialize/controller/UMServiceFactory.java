/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. Only the members
 * the app uses. The real SDK signs in to and shares on Sina Weibo, QQ and WeChat; this stand-in reaches
 * no platform: sign-in always ends not signed in and every share ends unsent (see UMServiceFactory).
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

public class UMServiceFactory {

	/** Status code given to listeners: no platform can be reached from this build. */
	public static final int ST_CODE_PLATFORM_UNAVAILABLE = -1;

	private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = sServices.get(descriptor);
		if (service == null) {
			service = new StandInService(descriptor);
			sServices.put(descriptor, service);
		}
		return service;
	}

	private static class StandInService implements UMSocialService {

		private final String mDescriptor;
		private BaseShareContent mShareContent;

		StandInService(String descriptor) {
			mDescriptor = descriptor;
		}

		@Override
		public SocializeConfig getConfig() {
			return SocializeConfig.getSocializeConfig();
		}

		@Override
		public void setShareMedia(BaseShareContent content) {
			mShareContent = content;
		}

		/** Nothing is posted: the listener hears the start and then the unavailable status. */
		@Override
		public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			Log.w("UMSocialService", "stand-in: share to " + platform + " not sent: " + mShareContent);
			if (listener != null) {
				listener.onStart();
				listener.onComplete(platform, ST_CODE_PLATFORM_UNAVAILABLE, new SocializeEntity(mDescriptor));
			}
		}

		/** No sign-in happens: the listener hears the start and then an error, so the user stays signed out. */
		@Override
		public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
			if (listener != null) {
				listener.onStart(platform);
				listener.onError(new SocializeException(ST_CODE_PLATFORM_UNAVAILABLE,
						"sign-in with " + platform + " is not available"), platform);
			}
		}

		/** No account data: the unavailable status and no attributes. */
		@Override
		public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
			if (listener != null) {
				listener.onStart();
				listener.onComplete(ST_CODE_PLATFORM_UNAVAILABLE, null);
			}
		}
	}
}
