package com.nortetec.smagazine.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortetec.smagazine.*;
import com.nortetec.smagazine.account.UserVerifyService;
import com.nortetec.smagazine.common.Configs;


import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The settings screen as the user drives it, against the stand-in server and a stand-in Samsung account app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInBase {

	/**
	 * Stand-in for the Samsung account app: installed with one account, it answers the access-token request
	 * with the fields the app asks for. It never signs in anywhere; the user is a fixed test user.
	 */
	static void installSamsungAccountStandIn(Application app) {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.osp.app.signin";
		pkg.versionName = "1.3.001";
		shadowOf(app.getPackageManager()).installPackage(pkg);
		ComponentName token = new ComponentName("com.osp.app.signin", "com.osp.app.signin.AccessTokenActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(token);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(token,
				new IntentFilter("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.com", "com.osp.app.signin"));
	}

	static Intent samsungAccountAnswer(Intent request, String user) {
		assertEquals("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN", request.getAction());
		assertEquals("BACKGROUND", request.getStringExtra("MODE"));
		return new Intent().putExtra("access_token", "stand-in-token-" + user).putExtra("user_id", user)
				.putExtra("birthday", "19900101").putExtra("login_id", user + "@example.com").putExtra("login_id_type", "001");
	}

	/** Signs in from the settings screen over the home screen, as a new user does from the account row. */
	static void signIn(Application app, Activity settings, String user) throws Exception {
		ShadowActivity sa = shadowOf(settings);
		settings.findViewById(R.id.setting_account_ll).performClick();
		ShadowActivity.IntentForResult req = sa.getNextStartedActivityForResult();
		assertNotNull("no token request", req);
		sa.receiveResult(req.intent, Activity.RESULT_OK, samsungAccountAnswer(req.intent, user));
		idleUntil(() -> Configs.getSignInState(app));
	}

	@Test
	public void signInFromSettingsThenVipClubStaysUnpaid() throws Exception {
		installSamsungAccountStandIn(app);
		Robolectric.buildActivity(MainActivity.class).setup();
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView account = settings.findViewById(R.id.setting_account);
		assertEquals(settings.getString(R.string.setting_account_login), account.getText().toString());

		signIn(app, settings, "50001");
		assertEquals("50001@example.com", account.getText().toString());
		assertFalse(account.isEnabled());
		Intent verify;
		do {
			verify = shadowOf(app).getNextStartedService();
		} while (!UserVerifyService.class.getName().equals(verify.getComponent().getClassName()));
		assertEquals(Configs.getUserId(app), verify.getStringExtra("user_id"));
		assertEquals("50001", Configs.getOrgUserId(app));

		// VIP club: prices, pick the second price, order, pay request, then the pay screen
		settings.findViewById(R.id.setting_vip_button).performClick();
		idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.id_layout_dialog_purchase_club_list) != null);
		android.widget.ListView prices = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.id_layout_dialog_purchase_club_list);
		assertEquals(3, prices.getAdapter().getCount());
		prices.performItemClick(prices.getAdapter().getView(1, null, prices), 1, 1);
		ShadowActivity sa = shadowOf(settings);
		idleUntil(() -> sa.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pay = sa.getNextStartedActivityForResult();
		assertEquals(SinaPaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals(2001, pay.requestCode);
		assertEquals(3000, pay.intent.getIntExtra("price", 0));
		assertTrue(pay.intent.getStringExtra("payment_url").startsWith(server.url + "/pay/page/"));

		// the pay screen reports a cancel; the server, asked for the order state, says it is unpaid
		sa.receiveResult(pay.intent, 0, new Intent().putExtras(pay.intent));
		idleUntil(() -> settings.getString(R.string.purchase_cancel).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Configs.isVip(app));
	}

	@Test
	public void myOrdersAndRecoverPurchasesWithTheDeviceIdentityUntilSignIn() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowActivity sa = shadowOf(settings);
		settings.findViewById(R.id.setting_account_my_order_list).performClick();
		Intent orders = sa.getNextStartedActivity();
		assertEquals(MyOrderListActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(Configs.getUserId(app), orders.getStringExtra("ss_userId"));
		settings.findViewById(R.id.setting_account_recover_records).performClick();
		assertEquals(RecoveryBoughtActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		// without a network neither opens; the user is told to check it
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		settings.findViewById(R.id.setting_account_my_order_list).performClick();
		assertNull(sa.getNextStartedActivity());
		assertEquals(settings.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutSamsungAccountAppSignInDoesNothing() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_account_ll).performClick();
		assertNull(shadowOf(settings).getNextStartedActivityForResult());
		assertFalse(Configs.getSignInState(app));
	}

	@Test
	public void switchesFeedbackAboutAndEula() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox wifiOnly = settings.findViewById(R.id.setting_download_switch);
		CheckBox toSd = settings.findViewById(R.id.setting_download_to_sdcard);
		boolean wifi = Configs.getNetworkMode(app);
		wifiOnly.performClick();
		toSd.performClick();
		assertEquals(!wifi, Configs.getNetworkMode(app));
		assertEquals(toSd.isChecked(), Configs.isDownloadToSDCard(app));
		ShadowActivity sa = shadowOf(settings);
		settings.findViewById(R.id.setting_version_feedback_tv).performClick();
		assertEquals(FeedbackActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.setting_eula).performClick();
		assertEquals(EULAActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.setting_version_about_tv).performClick();
		android.app.Dialog about = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(((TextView) about.findViewById(R.id.version_info_tv)).getText().toString().contains("1.0"));
	}

	static void idleFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	@Test
	public void forcedUpdateFromSettingsThenBlocksEntryAtTheLauncher() throws Exception {
		post(server.url + "/stand-in/appversion", "{\"Version\": \"1.1.0\", \"Force\": 1, \"Message\": \"必须更新\"}");
		try {
			ActivityController<SettingActivity> ctl = Robolectric.buildActivity(SettingActivity.class).setup();
			Activity settings = ctl.get();
			settings.findViewById(R.id.setting_version_check_new_ll).performClick();
			idleUntil(() -> {
				idleFor(500);
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d != null && d.findViewById(R.id.custom_holo_light_dialog_button_positive) != null;
			});
			android.app.Dialog update = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			assertTrue(((TextView) update.findViewById(R.id.custom_holo_light_dialog_message_content)).getText().toString().contains("1.1.0"));
			update.findViewById(R.id.custom_holo_light_dialog_button_positive).performClick();
			Intent upgrade;
			do {
				upgrade = shadowOf(app).getNextStartedService();
			} while (!com.nordavex.mixobserver.util.AppUpgradeService.class.getName().equals(upgrade.getComponent().getClassName()));
			assertEquals("1.1.0", upgrade.getStringExtra("version_name"));
			assertTrue(upgrade.getBooleanExtra("force_update", false));
			assertTrue(settings.isFinishing());

			// the upgrade runs; starting the app now stops at the launcher with a tip
			org.robolectric.android.controller.ServiceController<com.nordavex.mixobserver.util.AppUpgradeService> svc =
					Robolectric.buildService(com.nordavex.mixobserver.util.AppUpgradeService.class, upgrade).create().startCommand(0, 1);
			android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
			running.service = upgrade.getComponent();
			shadowOf(app.getSystemService(android.app.ActivityManager.class)).setServices(java.util.Collections.singletonList(running));
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(upgrade, upgrade.getComponent(), svc.get().onBind(upgrade));
			Activity launcher = Robolectric.buildActivity(PreSplashActivity.class).setup().get();
			idleFor(100);
			assertTrue(launcher.isFinishing());
			assertEquals(launcher.getString(R.string.tip_forbidden_update_unread), ShadowToast.getTextOfLatestToast());
		} finally {
			post(server.url + "/stand-in/appversion", "{\"Version\": \"1.0.0\", \"Force\": 0}");
		}
	}

	@Test
	public void cleaningTheImageAndSampleCaches() throws Exception {
		java.io.File images = new java.io.File(com.nortetec.smagazine.common.Common.getBasePath() + com.nortetec.smagazine.common.Common.IMAGE_CACHE_DIR);
		java.io.File sample = new java.io.File(app.getFilesDir(), com.nortetec.smagazine.common.Common.SAMPLE_CACHE_DIR + "7001");
		sample.mkdirs();
		java.nio.file.Files.write(new java.io.File(sample, "MIX.xml").toPath(), new byte[2048]);
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_space_clean_sample_read_tv).performClick();
		idleUntil(() -> {
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(R.id.custom_holo_light_dialog_button_positive) != null;
		});
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_holo_light_dialog_button_positive).performClick();
		idleUntil(() -> !sample.exists());
		idleFor(2500);
		// the image cache asks first, with the size it will free
		settings.findViewById(R.id.setting_space_clean_cache_tv).performClick();
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.custom_holo_light_dialog_message_content)).getText().toString().matches("(?s).*\\d\\.\\d\\d.*"));
		ask.findViewById(R.id.custom_holo_light_dialog_button_positive).performClick();
		idleUntil(() -> !(images.exists() && images.list().length > 0));
	}

	@Test
	public void leavingTheScreenWhileASampleCleanRunsDoesNotCrash() throws Exception {
		java.io.File sample = new java.io.File(app.getFilesDir(), com.nortetec.smagazine.common.Common.SAMPLE_CACHE_DIR + "7002");
		sample.mkdirs();
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		settings.get().findViewById(R.id.setting_space_clean_sample_read_tv).performClick();
		idleUntil(() -> {
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(R.id.custom_holo_light_dialog_button_positive) != null;
		});
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_holo_light_dialog_button_positive).performClick();
		settings.pause().stop().destroy();
		idleUntil(() -> !sample.exists());
		idleFor(100); // the clean's end runs on the main thread after the screen is gone
	}
}
