package com.torbedor.iReader.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.LoginFragment;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Reader sign-in (LoginActivity, its fragments, LoginModel, ForgetPwdPresenter) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInBase {
	private Activity screen;

	/** The verify code that the stand-in keeps for the phone, as the user reads it in the SMS. */
	public static String sms(String phone) throws Exception {
		JSONObject answer = new JSONObject(get(server.url + "/stand-in/login/code?phone=" + phone));
		return answer.isNull("result") ? "" : answer.getString("result");
	}

	/** Signs in on the reader's sign-in page (started by start) with a phone and the code the stand-in sends it. */
	public static void signIn(Intent start, String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		login.findViewById(R.id.login_send_code).performClick();
		idleUntil(() -> !sms(phone).isEmpty());
		((EditText) login.findViewById(R.id.login_code)).setText(sms(phone));
		login.findViewById(R.id.login_submit).performClick();
		idleUntil(login::isFinishing);
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asks for a code and waits until the stand-in has sent a new one. */
	private String askCode(int phoneId, int sendId, String phone) throws Exception {
		String before = sms(phone);
		type(phoneId, phone);
		click(sendId);
		idleUntil(() -> !sms(phone).equals(before));
		return sms(phone);
	}

	private void waitForToast(String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signsInWithThePhoneAndVerifyCodeAndRefusesAWrongCode() throws Exception {
		ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
		host.openLoginPage();
		Intent start = shadowOf(host).getNextStartedActivity();
		screen = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
		String code = askCode(R.id.login_phone, R.id.login_send_code, "13900000011");
		type(R.id.login_code, code.equals("000000") ? "000001" : "000000");
		click(R.id.login_submit);
		waitForToast("验证码错误");
		assertFalse(AccountManager.getInstance().isLogin());
		assertFalse(screen.isFinishing());
		type(R.id.login_code, code);
		click(R.id.login_submit);
		idleUntil(() -> screen.isFinishing());
		assertEquals("r13900000011", AccountManager.getInstance().getUserName());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("13900000011", shadowOf(screen).getResultIntent().getStringExtra("phone"));
	}

	@Test
	public void forgottenPasswordIsResetThenSignedInThroughForgetPwdPresenter() throws Exception {
		screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(R.id.login_forget_pwd);
		String code = askCode(R.id.forget_phone, R.id.forget_send_code, "13800000002");
		type(R.id.forget_code, code.equals("000000") ? "000001" : "000000");
		click(R.id.forget_next);
		waitForToast("验证码错误");
		assertNull(screen.findViewById(R.id.setpwd_password));
		type(R.id.forget_code, code);
		click(R.id.forget_next);
		idleUntil(() -> screen.findViewById(R.id.setpwd_password) != null);
		type(R.id.setpwd_password, "fresh-pass");
		click(R.id.setpwd_submit);
		idleUntil(() -> screen.isFinishing());
		assertEquals("r13800000002", AccountManager.getInstance().getUserName());
		assertEquals(1, shadowOf(screen).getResultCode());
		assertEquals("13800000002", shadowOf(screen).getResultIntent().getStringExtra("phone"));
	}

	@Test
	public void actionWaitingForSignInRunsAfterTheForgottenPasswordIsReset() throws Exception {
		ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().visible().get();
		boolean[] ran = new boolean[1];
		LoginHelper.login("test", () -> ran[0] = true, () -> {}, "", "", "", () -> {});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		click(R.id.login_forget_pwd);
		type(R.id.forget_code, askCode(R.id.forget_phone, R.id.forget_send_code, "13800000002"));
		click(R.id.forget_next);
		idleUntil(() -> screen.findViewById(R.id.setpwd_password) != null);
		type(R.id.setpwd_password, "fresh-pass");
		click(R.id.setpwd_submit);
		idleUntil(() -> screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran[0]);
	}

	@Test
	public void actionOfAPromptLeftOnTheSignInPageDoesNotRunOnALaterSignIn() throws Exception {
		org.robolectric.android.controller.ActivityController<ActivityBase> host = Robolectric.buildActivity(ActivityBase.class).setup().visible();
		boolean[] ran = new boolean[2];
		LoginHelper.login("test", () -> ran[0] = true, () -> {}, "", "", "", () -> {});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		host.pause();
		org.robolectric.android.controller.ActivityController<LoginActivity> page =
				Robolectric.buildActivity(LoginActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup();
		page.get().onBackPressed();
		page.pause().stop().destroy();
		host.resume();
		LoginHelper.login("test", () -> ran[1] = true, () -> {}, "", "", "", () -> {});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		signIn(shadowOf(host.get()).getNextStartedActivity(), "13900000055");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran[1]);
		assertFalse(ran[0]);
	}

	@Test
	public void unregisteredPhonesAreSentToSignInWithACode() throws Exception {
		screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(R.id.login_forget_pwd);
		// 30055: the phone was changed after the reset code was sent; the sign-in page opens over the page
		String code = askCode(R.id.forget_phone, R.id.forget_send_code, "13800000001");
		type(R.id.forget_phone, "13900000033");
		type(R.id.forget_code, code);
		click(R.id.forget_next);
		idleUntil(() -> ((LoginActivity) screen).getSupportFragmentManager().getBackStackEntryCount() == 3);
		assertTrue(((LoginActivity) screen).getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LoginFragment);
		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// 30023: no reset code for an unregistered phone; the dialog's first button sends a sign-in code
		type(R.id.forget_phone, "13900000044");
		click(R.id.forget_send_code);
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.phone_number_not_register), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> !sms("13900000044").isEmpty());
		// the next step now signs the phone in with that code (LoginType.Phone)
		type(R.id.forget_code, sms("13900000044"));
		click(R.id.forget_next);
		idleUntil(() -> screen.isFinishing());
		assertEquals("r13900000044", AccountManager.getInstance().getUserName());
		assertEquals(1, shadowOf(screen).getResultCode());
	}
}
