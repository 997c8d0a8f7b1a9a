package com.torbedor.iReader.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.thirdplatform.push.PushYunbaReceiver;

import io.yunba.android.manager.YunBaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push SDK's broadcasts to PushYunbaReceiver: messages become notifications, the client id an alias. */
@RunWith(RobolectricTestRunner.class)
public class PushYunbaReceiverTest extends StandInBase {

	private void send(String action, String key, String value) throws Exception {
		app.sendBroadcast(new Intent(app, PushYunbaReceiver.class).setAction(action).putExtra(key, value));
		idle(0);
	}

	private Notification shown(String pushId) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(pushId, 7002001);
	}

	@Test
	public void messagesAreShownAndTheClientIsRegisteredUnderTheUser() throws Exception {
		try {
			String msg = YunBaManager.MESSAGE_RECEIVED_ACTION;
			send(msg, YunBaManager.MQTT_MSG, "{\"id\":\"p1\",\"type\":\"2\",\"title\":\"Weekend reading\",\"content\":\"Ten new books\",\"url\":\"http://bookstore.example/week\"}");
			send(msg, YunBaManager.MQTT_MSG, "{\"id\":\"p2\",\"type\":\"8\",\"title\":\"2.1\",\"content\":\"Faster pages\",\"url\":\"http://download.example/reader.apk\"}");
			send(msg, YunBaManager.MQTT_MSG, "{\"id\":\"p3\",\"type\":\"1\",\"title\":\"Your shelf\",\"content\":\"A book is waiting\"}");
			send(msg, YunBaManager.MQTT_MSG, "{\"id\":\"p4\",\"type\":\"7\",\"refreshPull\":\"1\"}");
			send(msg, YunBaManager.MQTT_MSG, "not a message");
			assertEquals("http://bookstore.example/week", shadowOf(shown("p1").contentIntent).getSavedIntent().getDataString());
			assertEquals(app.getString(R.string.reader_push_version, "2.1"), shown("p2").extras.getString(Notification.EXTRA_TITLE));
			assertEquals(ActivityBookShelf.class.getName(), shadowOf(shown("p3").contentIntent).getSavedIntent().getComponent().getClassName());
			assertNull(shown("p4"));
			assertEquals("1", SPHelper.getInstance().getString("push_refresh_pull", null));
			assertEquals(3, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

			// the client id registers the signed-in user as the alias; a failed alias result drops it
			AccountManager.getInstance().setUserName("reader01");
			send("io.yunba.android.GETCID", "clientid", "cid-42");
			idleUntil(CLOCK_STEP, () -> "reader01".equals(SPHelper.getInstance().getString("push_alias", null)));
			app.sendBroadcast(new Intent(app, PushYunbaReceiver.class).setAction(YunBaManager.ALIAS_SET_RESULT_ACTION));
			idle(0);
			assertEquals("", SPHelper.getInstance().getString("push_alias", null));
		} finally {
			AccountManager.getInstance().setUserName(null);
		}
	}
}
