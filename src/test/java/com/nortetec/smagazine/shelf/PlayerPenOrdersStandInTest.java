package com.nortetec.smagazine.shelf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.VideoPlayerActivity;
import com.nordavex.mixobserver.ui.VideoView;
import com.nordavex.mixobserver.util.Util;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** The reader's video player, the S Pen doodle, bought issues and the order history. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPenOrdersStandInTest {

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void videoPlaysFromItsPositionAndClosesAtTheEnd() {
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
		String clip = new File("stubs/server/content/issue-b/p2/clip.mp4").getAbsolutePath();
		Intent play = new Intent().putExtra("play_url", clip).putExtra("position", 500).putExtra("orientation", "landscape");

		// Rebuilt after the process died (no reader below it): it closes at once.
		assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get().isFinishing());

		// Opened from the reader, as PageModule starts it.
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		MixPlayerApplication.getInstance().listActivities.add(reader);
		try {
			ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
			VideoPlayerActivity a = c.get();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
			VideoView video = a.findViewById(Util.getResourceValueByName(a, "play_video", "id"));
			// The surface comes up: the player opens the clip, prepares, seeks to 500 ms and plays.
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(video))
					.getFakeSurfaceHolder();
			for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
				cb.surfaceCreated(holder);
			}
			idle(200);
			ShadowMediaPlayer shadow = shadowOf(player[0]);
			assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
			assertTrue(video.isPlaying());
			assertTrue(video.getCurrentPosition() >= 500);
			idle(2000);
			assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadow.getState());
			assertTrue(a.isFinishing());
			c.pause().stop().destroy();
		} finally {
			MixPlayerApplication.getInstance().listActivities.remove(reader);
		}
	}
}
