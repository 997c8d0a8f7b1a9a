package com.torbedor.iReader.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.nortetec.smagazine.StandInBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The ad-schedule broadcasts to DaemonReceiver: the schedule is fetched, kept, loaded and its update scheduled. */
@RunWith(RobolectricTestRunner.class)
public class DaemonReceiverTest extends StandInBase {

	@Test
	public void anUpdateFetchesTheScheduleAndSchedulesTheNextUpdate() throws Exception {
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// no schedule kept yet: nothing to schedule
		app.sendBroadcast(new Intent(app, DaemonReceiver.class).setAction("com.torbedor.ad.schedule.updated"));
		idle(0);
		assertNull(alarms.peekNextScheduledAlarm());

		long before = System.currentTimeMillis();
		app.sendBroadcast(new Intent(app, DaemonReceiver.class).setAction("com.torbedor.ad.schedule.update"));
		idleUntil(CLOCK_STEP, () -> alarms.peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		assertTrue(next.getTriggerAtMs() >= before + 3600 * 1000L);
		Intent update = shadowOf(next.operation).getSavedIntent();
		assertEquals("com.torbedor.ad.schedule.update", update.getAction());
		assertEquals(DaemonReceiver.class.getName(), update.getComponent().getClassName());
		assertTrue(app.getSharedPreferences("ad_schedule", 0).getString("schedule", "").contains("Shelf banner"));
	}
}
