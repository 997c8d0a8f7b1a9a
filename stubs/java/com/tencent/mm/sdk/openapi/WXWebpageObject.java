/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves.
 * Only the members the app uses.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	private static final int MAX_URL_LENGTH = 10240;

	public String webpageUrl;

	/** A page to share needs a non-empty address of sensible length. */
	public boolean checkArgs() {
		return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= MAX_URL_LENGTH;
	}
}
