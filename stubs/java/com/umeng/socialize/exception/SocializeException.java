/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. Only the members
 * the app uses. The real SDK signs in to and shares on Sina Weibo, QQ and WeChat; this stand-in reaches
 * no platform: sign-in always ends not signed in and every share ends unsent (see UMServiceFactory).
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int mErrorCode;

	public SocializeException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public String toString() {
		return "SocializeException[" + mErrorCode + "]: " + getMessage();
	}
}
