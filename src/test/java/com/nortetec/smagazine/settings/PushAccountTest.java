package com.nortetec.smagazine.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.nortetec.smagazine.*;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.pushmessage.MessageService;
import com.nortetec.smagazine.account.UserVerifyService;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages and the account services against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PushAccountTest {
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
}
