package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandIn;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.ui.ActivityBase;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Signs the cloud shelf's user in through the reader's sign-in page and the stand-in's verify code. */
final class CloudSignIn {
	static final String PHONE = "13800000001";

	static void signIn(StandIn server) throws Exception {
		ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
		host.openLoginPage();
		Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
		login.findViewById(R.id.login_send_code).performClick();
		String code = "";
		for (int i = 0; i < 400 && code.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			try (InputStream in = new URL(server.url + "/stand-in/login/code?phone=" + PHONE).openStream()) {
				JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				code = answer.isNull("result") ? "" : answer.getString("result");
			}
		}
		((EditText) login.findViewById(R.id.login_code)).setText(code);
		login.findViewById(R.id.login_submit).performClick();
		for (int i = 0; i < 400 && !login.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(AccountManager.getInstance().isLogin());
	}
}
