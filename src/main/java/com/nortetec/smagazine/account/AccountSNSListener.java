package com.nortetec.smagazine.account;

/**
 * 账号登录回调监听器
 * 
 */
public interface AccountSNSListener {

	/**
	 * 登录结果回调 ，回调状态码
	 */
	public abstract void onComplete(int status);

	/**
	 * 用户授权登录，点击取消后回调
	 */
	public abstract void onCancel();

	/** 登陆成功标志 */
	public static final int STATUS_LOGIN_SUCCESS = 0;
	/** 开始获取个人资料标志 */
	public static final int STATUS_GET_USER_INFO = 1;
	/** 开始进行第三方账号授权标志 */
	public static final int STATUS_LOGIN_AUTH_START = 2;
	/** 登录过程中，授权认证不成功标志 */
	public static final int STATUS_LOGIN_AUTH_FAILED = 3;
	/** 登录授权中出错标志 */
	public static final int STATUS_LOGIN_AUTH_ERROR = 4;
	/** 登录时，发生其他错误标志 */
	public static final int STATUS_LOGIN_ERROR_OTHER = 5;
}
