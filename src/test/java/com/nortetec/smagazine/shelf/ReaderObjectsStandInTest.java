package com.nortetec.smagazine.shelf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.object.MixObject;
import com.nordavex.mixobserver.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Issues a and c in the reader: gotoPage, slideShow swipe, gotoState lamp and its bound animator. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderObjectsStandInTest {

	/** Copies the issue into a shelf folder, opens it as the shelf does. */
	private static MagazineContentPageActivity open(String issue) throws Exception {
		File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "reader");
		Path from = new File("stubs/server/content", issue).toPath();
		try (java.util.stream.Stream<Path> files = Files.walk(from).filter(Files::isRegularFile)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = root.toPath().resolve(issue).resolve(from.relativize(p).toString());
				Files.createDirectories(to.getParent());
				Files.copy(p, to);
			}
		}
		Intent intent = new Intent().putExtra("current_book_id", issue).putExtra("current_book_path", root + "/");
		MagazineContentPageActivity r = Robolectric.buildActivity(MagazineContentPageActivity.class, intent).setup().get();
		idle();
		return r;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The object with this id on a page of the chapter the reader shows. */
	private static MixObject object(Activity r, String id) {
		ViewGroup pager = r.findViewById(Util.getResourceValueByName(r, "content_pager", "id"));
		for (int p = 0; p < pager.getChildCount(); p++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(p);
			for (int i = 0; i < page.getChildCount(); i++) {
				if (page.getChildAt(i) instanceof MixObject && id.equals(((MixObject) page.getChildAt(i)).object.id)) {
					return (MixObject) page.getChildAt(i);
				}
			}
		}
		throw new AssertionError("not shown: " + id);
	}

	/** Finger down on v, up dx to the right. */
	private static void touch(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
		idle();
	}

	private static int shown(MixObject o) {
		for (int i = 0; i < o.getChildCount(); i++) {
			if (o.getChildAt(i).getVisibility() == View.VISIBLE) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void objectsShowAndTurnPages() throws Exception {
		MixPlayerApplication.getInstance().listActivities.add(Robolectric.buildActivity(Activity.class).setup().get());
		MagazineContentPageActivity a = open("issue-a");
		touch(object(a, "a-p1-next"), 0);
		assertEquals(1, a.getLastPage());
		assertEquals(0, ((android.support.v4.view.ViewPager) object(a, "a-p2-tip").getParent().getParent()).getCurrentItem());
		MixObject slides = object(a, "a-p2-slides");
		assertEquals(0, shown(slides));
		touch(slides, -100);
		assertEquals(1, shown(slides));

		MagazineContentPageActivity c = open("issue-c");
		MixObject lamp = object(c, "c-p1-lamp");
		MixObject glow = object(c, "c-p1-glow");
		assertEquals(0, shown(lamp));
		assertEquals(View.GONE, glow.getVisibility());
		touch(object(c, "c-p1-btn-on"), 0);
		assertEquals(1, shown(lamp));
		assertEquals(View.VISIBLE, glow.getVisibility());
	}
}
