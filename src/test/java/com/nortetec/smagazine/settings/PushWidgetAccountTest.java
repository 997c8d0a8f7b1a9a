package com.nortetec.smagazine.settings;

import static com.nortetec.smagazine.settings.SettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.*;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import com.nortetec.smagazine.*;
import com.nortetec.smagazine.account.UserVerifyService;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.pushmessage.MessageService;
import com.nortetec.smagazine.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Push messages, the article widgets and the account services against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PushWidgetAccountTest extends StandInBase {

	private Intent widget(Intent action) {
		app.sendBroadcast(action.setClass(app, SMagazineWidgetProvider.class));
		idleFor(0);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void newMagazinePushesNotifyAndOpenTheMagazine() throws Exception {
		Configs.setSignInState(app, true, "50001", "50001@example.com", "19900101", "token");
		Configs.setEnableMsgPush(app, true);
		Configs.setAgreeUseAnnounce(app, true);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent push;
		do {
			push = shadowOf(app).getNextStartedService();
		} while (!MessageService.class.getName().equals(push.getComponent().getClassName()));
		Robolectric.buildService(MessageService.class, push).create();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 2);
		// new-magazine messages notify, the club offer does not
		var all = shadowOf(nm).getAllNotifications();
		assertTrue(shadowOf(all.get(0)).getContentText().toString().contains("运动周刊"));
		assertTrue(shadowOf(all.get(1)).getContentText().toString().contains("家居设计"));
		// a tap opens the magazine
		Activity launcher = Robolectric.buildActivity(PreSplashActivity.class, shadowOf(all.get(0).contentIntent).getSavedIntent()).setup().get();
		Intent announce = shadowOf(launcher).getNextStartedActivity();
		Activity landing = Robolectric.buildActivity(UseAnnounceActivity.class, announce).setup().get();
		Intent details = shadowOf(landing).getNextStartedActivity();
		assertEquals(StoreDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(104, details.getIntExtra("magazine_id", 0));
		assertEquals(10403, details.getIntExtra("item_id", 0));
	}

	@Test
	public void widgetGateListRefreshStartAndArticleTap() throws Exception {
		for (AppWidgetProvider p : new AppWidgetProvider[] { new SMagazineWidgetProvider(), new SMagazineWidgetProvider4x3(), new SMagazineWidgetProvider4x4() }) {
			p.onDisabled(app); // none left from earlier tests
		}
		AppWidgetManager mgr = AppWidgetManager.getInstance(app);
		int id = shadowOf(mgr).createWidget(SMagazineWidgetProvider.class, R.layout.widget_layout);
		// before the terms are agreed, refresh only opens the app
		assertTrue(widget(new Intent(SMagazineWidgetProvider.REFRESH_ACTION)).getBooleanExtra("start_from_widget_action_refresh", false));
		shadowOf(app).clearNextStartedActivities();
		Configs.setAgreeUseAnnounce(app, true);
		assertTrue(widget(new Intent(SMagazineWidgetProvider.FORMAL_START_ACTION).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
				.getBooleanExtra("is_first_start_from_widget", false));
		assertEquals(View.VISIBLE, shadowOf(mgr).getViewFor(id).findViewById(R.id.id_final_page_ll).getVisibility());
		widget(new Intent(SMagazineWidgetProvider.REFRESH_ACTION));
		Uri rows = SMagazineWidgetDataProvider.CONTENT_URI;
		idleUntil(() -> {
			try (Cursor c = app.getContentResolver().query(rows, null, null, null, null)) {
				return c.getCount() > 1;
			}
		});
		idleUntil(() -> app.getString(R.string.widget_refresh_success_toast).equals(ShadowToast.getTextOfLatestToast()));
		// the list rows come from the provider; a tapped row opens its article
		RemoteViewsService.RemoteViewsFactory list = Robolectric.buildService(SMagazineWidgetService.class).create().get()
				.onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		list.onCreate();
		idleUntil(() -> { // the refresh may still be writing rows: the list shows them once they stand
			list.onDataSetChanged();
			try (Cursor all = app.getContentResolver().query(rows, null, null, null, null)) {
				return all.getCount() == list.getCount();
			}
		});
		Cursor c = app.getContentResolver().query(rows, null, null, null, null);
		assertTrue(c.moveToFirst() && c.getCount() == list.getCount());
		View row = list.getViewAt(0).apply(app, new FrameLayout(app));
		assertEquals(c.getString(3), ((TextView) row.findViewById(R.id.id_book_name_tv)).getText().toString());
		Intent open = widget(new Intent(SMagazineWidgetProvider.CLICK_ACTION).putExtra(SMagazineWidgetProvider.EXTRA_ARTICLE_ID, c.getInt(4)));
		assertEquals(c.getInt(4), open.getIntExtra("ARTICLE_ID", -1));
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
	public void rotationOfAnUnknownWidgetAnswersFalse() {
		Bundle extras = new Bundle();
		extras.putInt("extra_widget_id", 4711); // no widget has this id
		assertFalse(app.getContentResolver().call(Uri.parse("content://com.nortetec.smagazine.widget.rotation"),
				"magazineWidgetRotation()", null, extras).getBoolean("return magazineWidgetRotation()"));
	}

	@Test
	public void verifySnsSignInAndSignOut() throws Exception {
		// Weibo and QQ (Umeng stand-in) end not signed in
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String type : new String[] { "1,", "2," }) {
			main.signIn(true);
			ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			for (int i = 0; i < choices.getCount(); i++) {
				if (((String) choices.getItemAtPosition(i)).startsWith(type)) {
					shadowOf(choices).performItemClick(i);
				}
			}
			assertEquals("授权错误, 请稍后重试", ShadowToast.getTextOfLatestToast());
			assertFalse(Configs.getSignInState(app));
		}
		// verifying stores the VIP state and tells the open screens
		Configs.setSignInState(app, true, "50001", "50001@example.com", "19900101", "token");
		Configs.setVipInfo(app, 1, "2099-01-01", 30);
		Robolectric.buildService(UserVerifyService.class, new Intent().putExtra("user_id", Configs.getUserId(app))
				.putExtra("login_id", "50001@example.com")).create().startCommand(0, 1);
		idleUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
				b -> UserVerifyService.ACTION_USER_VERIFIED.equals(b.getAction()) && b.getBooleanExtra("verify_result", false)));
		assertFalse(Configs.isVip(app));
		// removing the Samsung account signs out
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView account = settings.findViewById(R.id.setting_account);
		assertFalse(account.isEnabled());
		app.sendBroadcast(new Intent("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"));
		idleFor(0);
		assertFalse(Configs.getSignInState(app));
		assertEquals(settings.getString(R.string.setting_account_login), account.getText().toString());
	}
}
