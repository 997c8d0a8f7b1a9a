/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. Only the members
 * the app uses. The real SDK signs in to and shares on Sina Weibo, QQ and WeChat; this stand-in reaches
 * no platform: sign-in always ends not signed in and every share ends unsent (see UMServiceFactory).
 */
package com.umeng.socialize.media;

/** What one share carries: text, title, link and image. */
public abstract class BaseShareContent {

	private String mShareContent;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mShareImage;

	public void setShareContent(String text) {
		mShareContent = text;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public void setShareImage(UMImage image) {
		mShareImage = image;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[title=" + mTitle + ", text=" + mShareContent + ", url=" + mTargetUrl
				+ ", image=" + mShareImage + "]";
	}
}
