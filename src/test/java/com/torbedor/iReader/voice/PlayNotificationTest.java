package com.torbedor.iReader.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.PlayController;
import com.torbedor.iReader.voice.media.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An album's chapters from the stand-in, played with the ongoing notification and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlayNotificationTest extends StandInBase {
	static final String PLAY = "com.torbedor.iReader.voice.media.play";

	@Test
	public void theNotificationFollowsTheChaptersAndItsButtonsControlThem() throws Exception {
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		final PlayController controller = PlayerManager.getController();
		controller.play(301, 9, 0);
		idleUntil(CLOCK_STEP, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.reader_voice_no_chapter), ShadowToast.getTextOfLatestToast());

		controller.play(301, 1, 0);
		idleUntil(CLOCK_STEP, () -> controller.getPlayState() == 3 && shadowOf(nm).getNotification(7001001) != null);
		ChapterBean chapter = controller.getCurrentChapter();
		assertEquals("The harbour", chapter.mChapterName);
		assertEquals("http://files.example/voice/audio/chapter1.aac", chapter.mMediaUrl);
		Notification n = shadowOf(nm).getNotification(7001001);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ClubPlayerActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(301, tap.getIntExtra("albumId", 0));

		// the play button pauses and plays on; the chapter ends and the next one follows
		app.sendBroadcast(new Intent(app.getPackageName() + PLAY));
		idleUntil(CLOCK_STEP, () -> controller.getPlayState() == 4);
		idle(300);
		app.sendBroadcast(new Intent(app.getPackageName() + PLAY));
		idleUntil(CLOCK_STEP, () -> controller.getPlayState() == 3);
		idleUntil(CLOCK_STEP, () -> controller.getCurrentChapter().mChapterId == 2 && controller.getPlayState() == 3);
		assertEquals("The lighthouse", shadowOf(nm).getNotification(7001001).extras.getString(Notification.EXTRA_TEXT));

		// a members-only chapter is refused by the DRM; exit stops playing and takes the notification away
		controller.play(301, 3, 0);
		idleUntil(CLOCK_STEP, () -> "token内容有问题".equals(ShadowToast.getTextOfLatestToast()));
		app.sendBroadcast(new Intent(app.getPackageName() + "com.torbedor.iReader.voice.media.exit"));
		idle(300);
		assertNull(shadowOf(nm).getNotification(7001001));
		assertEquals(0, controller.getPlayState());
	}
}
