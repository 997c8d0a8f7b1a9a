/*
 * Drives third-party sign-in through the Umeng social controller. loginAccount picks Sina Weibo
 * for accountType 1 or QQ for 2, starts OAuth, and fetches the platform's user profile once
 * authorization succeeds. The auth listener hands off to the data listener only when the returned
 * bundle has a non-empty uid. The data listener then stores the sign-in state and account type,
 * flags a follow-up screen on SettingActivity, starts UserVerifyService and broadcasts sign-in
 * completion. Progress reaches the optional AccountSNSListener as status codes, so its onComplete
 * can fire twice in one login: first with STATUS_GET_USER_INFO, then with a final status.
 */
package com.nortetec.smagazine.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.SettingActivity;
import com.nortetec.smagazine.common.Configs;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;

import java.util.Map;
import java.util.Set;

public class AccountSNS {

	/**
	 * QQ app credentials, used only by the QQ SSO handler in the accountType 2 branch.
	 */
	public static final String QQ_APPID = "YOUR_QQ_APP_ID";
	public static final String QQ_APPKEY = "YOUR_QQ_APP_KEY";

	/**
	 * Overload for callers that need no status callbacks; it passes a null listener, and every
	 * callback below checks for null before use.
	 */
	public static void loginAccount(final Activity context, final int accountType, final int actionAfterLogin) {
		loginAccount(context, accountType, actionAfterLogin, null);
	}

	public static void loginAccount(final Activity context, final int accountType, final int actionAfterLogin, final AccountSNSListener accountSNSListener) {

		// Second stage, used only as the listener for getPlatformInfo after authorization
		// succeeds; it is final so the anonymous auth listener can capture it.
		final SocializeListeners.UMDataListener dataListener = new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				LOG("UMDataListener onStart");
				if (accountSNSListener != null) {
					accountSNSListener.onComplete(AccountSNSListener.STATUS_GET_USER_INFO);
				}
			}

			@Override
			public void onComplete(int mcode, Map<String, Object> attributes) {
				LOG("UMDataListener onComplete mcode:" + mcode);
				// A code other than 200, or a null map, ends the login with
				// STATUS_LOGIN_ERROR_OTHER and skips the attribute log at the end.
				if (mcode != 200 || attributes == null) {
					if (accountSNSListener != null) {
						accountSNSListener.onComplete(AccountSNSListener.STATUS_LOGIN_ERROR_OTHER);
					}
					LOG("UMDataListener failed mcode：" + mcode);
					return;
				}
				String userId = attributes.get("uid").toString();
				String loginId = attributes.get("screen_name").toString();
				String token = attributes.get("access_token").toString();
				// The uid is the only required field; an empty screen name or token is stored as
				// "-" instead of failing the login.
				if (TextUtils.isEmpty(userId)) {
					if (accountSNSListener != null) {
						accountSNSListener.onComplete(AccountSNSListener.STATUS_LOGIN_ERROR_OTHER);
					}
				} else {
					if (TextUtils.isEmpty(loginId)) {
						loginId = "-";
					}
					if (TextUtils.isEmpty(token)) {
						token = "-";
					}

					// This must run before UserVerifyService starts, because the service's extras
					// are read back from Configs rather than taken from the local variables.
					Configs.setSignInState(context, true, userId, loginId, "", token);
					Configs.setAccountType(context, accountType); // 保存账号类型

					// 登录完成后，按需进入个人订单或已购页面
					if (context instanceof SettingActivity) {
						SettingActivity settingActivity = (SettingActivity) context;
						// Only SettingActivity callers get a follow-up: 2006 flags the order list
						// and 2007 the bought list, while other action codes do nothing.
						switch (actionAfterLogin) {
						case 2006:
							settingActivity.setGoMyOrderList(true);
							break;
						case 2007:
							settingActivity.setGoBought(true);
							break;
						}
					}

					// 校验用户权限
					Intent verifyIntent = new Intent(context, UserVerifyService.class);
					verifyIntent.putExtra("user_id", Configs.getUserId(context));
					verifyIntent.putExtra("login_id", Configs.getUserLoginId(context));
					context.startService(verifyIntent);

					// 登录成功后的UI更新
					Intent intent = new Intent("com.nortetec.action.ACTION_SIGN_IN_COMPLETE");
					context.sendBroadcast(intent);

					if (accountSNSListener != null) {
						accountSNSListener.onComplete(AccountSNSListener.STATUS_LOGIN_SUCCESS);
					}
				}

				// Reached on both the empty-uid path and the success path; each attribute is
				// logged with the access token masked as ***.
				StringBuilder sBuilder = new StringBuilder();
				Set<String> set = attributes.keySet();
				for (String kStr : set) {
					String value = "access_token".equals(kStr) ? "***" : attributes.get(kStr).toString();
					sBuilder.append(kStr + "=" + value + "\r\n");
				}
				LOG(sBuilder.toString()); // 输出用户数据
			}
		};

		SocializeListeners.UMAuthListener authListener = new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				LOG("UMAuthListener onStart");
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				if (accountSNSListener != null) {
					accountSNSListener.onComplete(AccountSNSListener.STATUS_LOGIN_AUTH_ERROR);
				}
				LOG("UMAuthListener 发生异常：" + e.toString());
				Toast.makeText(context, "授权错误, 请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A null bundle or an empty uid counts as a failed authorization, and the profile
				// is then never requested.
				if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
					if (accountSNSListener != null) {
						accountSNSListener.onComplete(AccountSNSListener.STATUS_LOGIN_AUTH_FAILED);
					}
					LOG("UMAuthListener auth failed");
					Toast.makeText(context, "授权失败, 请稍后重试", Toast.LENGTH_SHORT).show();
				} else {
					LOG("UMAuthListener auth success");
					MixPlayerApplication.getInstance().getUmengController().getPlatformInfo(context, platform, dataListener);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				LOG("UMAuthListener cancle");
				if (accountSNSListener != null) {
					accountSNSListener.onCancel();
				}
			}
		};

		// Any accountType other than 1 or 2 starts no login, so no listener callback fires.
		switch (accountType) {
		case 1:
			MixPlayerApplication.getInstance().getUmengController().doOauthVerify(context, SHARE_MEDIA.SINA, authListener);
			break;
		case 2:
			// QQ needs its SSO handler built with the credentials above and registered with the
			// social SDK before the OAuth call.
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, QQ_APPID, QQ_APPKEY);
			qqSsoHandler.setTargetUrl("http://www.umeng.com");
			qqSsoHandler.addToSocialSDK();
			MixPlayerApplication.getInstance().getUmengController().doOauthVerify(context, SHARE_MEDIA.QQ, authListener);
			break;
		default:
			break;
		}
	}

	public static final void LOG(String str) {
		Log.d("AccountSNS", str);
	}

}
