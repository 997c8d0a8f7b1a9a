package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.LoginTest;
import com.torbedor.iReader.app.ui.ActivityBase;

import org.robolectric.Robolectric;

/** Signs the cloud shelf's user in through the reader's sign-in page, opened as a reader screen opens it. */
final class CloudSignIn {
	static final String PHONE = "13800000001";

	static void signIn() throws Exception {
		ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
		host.openLoginPage();
		LoginTest.signIn(shadowOf(host).getNextStartedActivity(), PHONE);
		assertTrue(AccountManager.getInstance().isLogin());
	}
}
