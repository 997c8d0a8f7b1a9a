package com.torbedor.iReader.voice;

import static org.junit.Assert.*;


import com.nortetec.smagazine.StandInBase;
import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.voice.exception.DrmException;
import com.torbedor.iReader.voice.exception.MediaException;
import com.torbedor.iReader.voice.media.AacMediaPlayer;
import com.torbedor.iReader.voice.media.MediaPlayerCallback;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Audio through AacMediaPlayer and the AAC player: a file, an asset, streams from the stand-in, and errors. */
@RunWith(RobolectricTestRunner.class)
public class AacMediaPlayerTest extends StandInBase {

	static class Recorder implements MediaPlayerCallback {
		final List<Integer> states = new ArrayList<Integer>();
		final List<Exception> errors = new ArrayList<Exception>();
		int completions, duration, position;

		public void onStateChanged(int state) {
			states.add(state);
		}

		public void onError(Exception e) {
			errors.add(e);
		}

		public void onDuration(int duration) {
			this.duration = duration;
		}

		public void onPositionChanged(int position) {
			this.position = position;
		}

		public void onCompletion() {
			completions++;
		}
	}

	static EnumError cause(Exception e) {
		return ((AacError) e.getCause()).mErrorType;
	}

	@Test
	public void playsFilesAssetsAndStreamsAndReportsTheirErrors() throws Exception {
		final Recorder rec = new Recorder();
		final AacMediaPlayer player = new AacMediaPlayer(rec);
		File clip = new File(APP.getAppContext().getFilesDir(), "clip.aac");
		Files.copy(new File("stubs/server/content/voice/chapter1.aac").toPath(), clip.toPath());

		// a file: plays at double speed, fades to a pause and stays there, seeks and plays to the end
		player.setSpeed(2f);
		player.playSource(clip.getPath(), null, 0f, true);
		idleUntil(CLOCK_STEP, () -> player.isPlaying());
		assertTrue(rec.duration > 2900 && rec.duration < 3100);
		player.pause();
		assertEquals(4, player.getState());
		idle(2000);
		assertEquals("paused, the clip does not end", 0, rec.completions);
		player.seekTo(0.5f);
		assertEquals(3, player.getState());
		idleUntil(CLOCK_STEP, () -> rec.completions == 1);
		assertEquals(rec.duration, rec.position);

		// a stream read from the stand-in (then one from an offset), and an asset in guide mode
		player.playSource("http://files.example/voice/audio/chapter2.aac", null, 0.75f, true);
		idleUntil(CLOCK_STEP, () -> rec.completions == 2);
		assertTrue(rec.duration > 3900);
		player.playUrl("asset://voice/guide.aac", true);
		idleUntil(CLOCK_STEP, () -> rec.completions == 3);
		assertTrue(new File(APP.getAppContext().getFilesDir(), "iReader/voice/guide.aac").exists());

		// errors: a protected stream, a missing file, a failed request
		player.playSource("http://files.example/voice/audio/drm/chapter1.aac", "bWVtYmVyLTMwMQ==", 0f, true);
		idleUntil(CLOCK_STEP, () -> rec.errors.size() == 1);
		player.playSource(new File(clip.getParent(), "none.aac").getPath(), null, 0f, true);
		idleUntil(CLOCK_STEP, () -> rec.errors.size() == 2);
		player.playSource("http://files.example/voice/audio/none.aac", null, 0f, true);
		idleUntil(CLOCK_STEP, () -> rec.errors.size() == 3);
		assertTrue(rec.errors.get(0) instanceof DrmException);
		assertEquals(EnumError.DRM_INVALID, cause(rec.errors.get(0)));
		assertTrue(rec.errors.get(1) instanceof MediaException);
		assertEquals(EnumError.FILE_NOT_FOUND, cause(rec.errors.get(1)));
		assertEquals(404, ((AacError) rec.errors.get(2).getCause()).mHttpCode);
	}
}
