package com.nortetec.smagazine.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.nortetec.smagazine.*;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.pushmessage.MessageService;
import com.nortetec.smagazine.widget.*;
import com.nortetec.smagazine.account.UserVerifyService;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Push messages, the article widgets and the account services against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PushWidgetAccountTest {
	private static StandIn server;
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandIn.start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Before
	public void setUp() {
		System.setProperty(com.nortetec.smagazine.common.Common.HOST_PROPERTY, server.url);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		StandIn.resetEngine();
	}

	private Intent nextService(Class<?> cls) {
		Intent i;
		do {
			i = shadowOf(app).getNextStartedService();
		} while (i != null && !cls.getName().equals(i.getComponent().getClassName()));
		return i;
	}

	@Test
	public void newMagazinePushesNotifyAndOpenTheMagazine() throws Exception {
		Configs.setSignInState(app, true, "50001", "50001@example.com", "19900101", "token");
		Configs.setEnableMsgPush(app, true);
		Configs.setAgreeUseAnnounce(app, true);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent push = nextService(MessageService.class);
		assertNotNull("splash did not start the push check", push);
		Robolectric.buildService(MessageService.class, push).create().startCommand(0, 1);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		SettingsTest.idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 2);
		// two new-magazine messages notify; the club offer (type 1) does not
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertTrue(shadowOf(all.get(0)).getContentText().toString().contains("运动周刊第7期上架了"));
		assertTrue(shadowOf(all.get(1)).getContentText().toString().contains("家居设计4月刊上架了"));

		// tapping the first opens the app at that magazine, through the launcher and the terms screen
		Intent tap = shadowOf(all.get(0).contentIntent).getSavedIntent();
		PreSplashActivity launcher = Robolectric.buildActivity(PreSplashActivity.class, tap).setup().get();
		Intent announce = shadowOf(launcher).getNextStartedActivity();
		assertEquals(UseAnnounceActivity.class.getName(), announce.getComponent().getClassName());
		UseAnnounceActivity landing = Robolectric.buildActivity(UseAnnounceActivity.class, announce).setup().get();
		Intent details = shadowOf(landing).getNextStartedActivity();
		assertEquals(StoreDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(104, details.getIntExtra("magazine_id", 0));
		assertEquals(10403, details.getIntExtra("item_id", 0));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void widgetGateListRefreshStartAndArticleTap() throws Exception {
		AppWidgetManager mgr = AppWidgetManager.getInstance(app);
		int id = shadowOf(mgr).createWidget(SMagazineWidgetProvider.class, R.layout.widget_layout);
		// before the terms are agreed, refresh only opens the app
		app.sendBroadcast(new Intent(SMagazineWidgetProvider.REFRESH_ACTION).setClass(app, SMagazineWidgetProvider.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("start_from_widget_action_refresh", false));

		shadowOf(app).clearNextStartedActivities();
		Configs.setAgreeUseAnnounce(app, true);
		app.sendBroadcast(new Intent(SMagazineWidgetProvider.FORMAL_START_ACTION).setClass(app, SMagazineWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("is_first_start_from_widget", false));
		assertEquals(View.VISIBLE, shadowOf(mgr).getViewFor(id).findViewById(R.id.id_final_page_ll).getVisibility());
		app.sendBroadcast(new Intent(SMagazineWidgetProvider.REFRESH_ACTION).setClass(app, SMagazineWidgetProvider.class));
		Uri rows = SMagazineWidgetDataProvider.CONTENT_URI;
		SettingsTest.idleUntil(() -> {
			try (Cursor c = app.getContentResolver().query(rows, null, null, null, null)) {
				return c.getCount() > 1;
			}
		});
		assertEquals(app.getString(R.string.widget_refresh_success_toast), ShadowToast.getTextOfLatestToast());

		// the list rows come from the provider, each with its article id for the tap
		RemoteViewsService.RemoteViewsFactory rowsFactory = Robolectric.buildService(SMagazineWidgetService.class).create().get()
				.onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		rowsFactory.onCreate();
		rowsFactory.onDataSetChanged();
		Cursor c = app.getContentResolver().query(rows, null, null, null, null);
		assertEquals(c.getCount(), rowsFactory.getCount());
		c.moveToFirst();
		View row = rowsFactory.getViewAt(0).apply(app, new android.widget.FrameLayout(app));
		assertEquals(c.getString(c.getColumnIndex("ArticleTitle")), ((TextView) row.findViewById(R.id.id_book_name_tv)).getText().toString());
		int articleId = c.getInt(c.getColumnIndex("ArticleId"));
		c.close();
		app.sendBroadcast(new Intent(SMagazineWidgetProvider.CLICK_ACTION).setClass(app, SMagazineWidgetProvider.class)
				.putExtra(SMagazineWidgetProvider.EXTRA_ARTICLE_ID, articleId));
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PreSplashActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(articleId, open.getIntExtra("ARTICLE_ID", -1));
		assertTrue(open.getBooleanExtra("start_from_widget", false));

		// the launcher re-lays the widget through the rotation provider
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, SMagazineWidgetProvider.class);
		shadowOf(mgr).putWidgetInfo(id, info);
		Bundle extras = new Bundle();
		extras.putInt("extra_widget_id", id);
		assertTrue(app.getContentResolver().call(Uri.parse("content://com.nortetec.smagazine.widget.rotation"),
				"magazineWidgetRotation()", null, extras).getBoolean("return magazineWidgetRotation()"));
	}

	@Test
	public void verifySnsSignInAndSignOut() throws Exception {
		// Weibo and QQ through the Umeng stand-in end not signed in, with the app's tip
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String type : new String[] { "1", "2" }) {
			main.signIn(true);
			ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			for (int i = 0; i < choices.getCount(); i++) {
				if (((String) choices.getItemAtPosition(i)).startsWith(type + ",")) {
					shadowOf(choices).performItemClick(i);
				}
			}
			assertEquals("授权错误, 请稍后重试", ShadowToast.getTextOfLatestToast());
			assertFalse(Configs.getSignInState(app));
		}
		// verifying a user stores the server's VIP state and tells the open screens
		Configs.setSignInState(app, true, "50001", "50001@example.com", "19900101", "token");
		Configs.setVipInfo(app, 1, "2099-01-01", 30);
		Robolectric.buildService(UserVerifyService.class, new Intent().putExtra("user_id", Configs.getUserId(app))
				.putExtra("login_id", "50001@example.com")).create().startCommand(0, 1);
		SettingsTest.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
				b -> UserVerifyService.ACTION_USER_VERIFIED.equals(b.getAction()) && b.getBooleanExtra("verify_result", false)));
		assertFalse(Configs.isVip(app));
		// removing the Samsung account signs the user out on the open settings screen
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(settings.findViewById(R.id.setting_account).isEnabled());
		app.sendBroadcast(new Intent("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Configs.getSignInState(app));
		assertEquals(settings.getString(R.string.setting_account_login), ((TextView) settings.findViewById(R.id.setting_account)).getText().toString());
	}
}
