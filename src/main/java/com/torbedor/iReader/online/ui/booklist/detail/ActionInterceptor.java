package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;

import android.app.Activity;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Stops a book-list action (like, collect) that needs a signed-in user: without one it opens the
 * sign-in page and says so.
 */
public class ActionInterceptor {

	public static boolean intercept() {
		if (AccountManager.getInstance().isLogin()) {
			return false;
		}
		Activity activity = APP.getCurrentActivity();
		if (activity instanceof ActivityBase) {
			((ActivityBase) activity).openLoginPage();
		}
		return true;
	}
}
