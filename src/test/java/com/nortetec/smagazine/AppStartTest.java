package com.nortetec.smagazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends StandInBase {

	/**
	 * With the stand-in server (stubs/server) running, starts the launcher activity from the manifest, and follows each
	 * started screen to MainActivity.
	 */
	@Test
	public void launcherReachesMainActivity() throws Exception {
		launch();
	}

	@Test
	public void articleLinkOpensTheArticleNamedByItsIdParameter() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), PreSplashActivity.class);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
				.setTasks(Collections.singletonList(task));
		Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("smagazine://mmmagazine?catid=3&id=7"));
		Activity activity = Robolectric.buildActivity(PreSplashActivity.class, link).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7, next.getIntExtra("external_intent_view_article", -1));
	}

	private void launch() throws IOException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.nortetec.smagazine");
		assertEquals(PreSplashActivity.class.getName(), intent.getComponent().getClassName());
		// The host reports the app's own task, as a device does for getRunningTasks on API 21 and later.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 1;
		task.topActivity = intent.getComponent();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
				.setTasks(Collections.singletonList(task));
		Activity activity = Robolectric.buildActivity(PreSplashActivity.class, intent).setup().get();
		for (int step = 0; step < 5 && !(activity instanceof MainActivity); step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null && activity instanceof UseAnnounceActivity) {
				activity.findViewById(R.id.id_use_announce_agree_btn).performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				next = shadowOf(activity).getNextStartedActivity();
			}
			assertNotNull("no screen after " + activity.getClass().getSimpleName(), next);
			activity = startFrom(next);
		}
		assertEquals(MainActivity.class, activity.getClass());
		saveScreenshot(activity, new File("target/screenshots/main.png"));
	}

	/** The README's start command runs this test: the screen the user sees is saved as a PNG. */
	private static void saveScreenshot(Activity activity, File file) throws IOException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity startFrom(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
