package com.torbedor.iReader.read.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Reading a text book: open and turn pages, reading styles, search, highlights and notes. */
@RunWith(RobolectricTestRunner.class)
public class TextReadingTest {

	private Application app;

	@Before
	public void freshReader() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Field instance = ConfigMgr.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AccountManager.getInstance().getConfig().nightMode = false;
		AccountManager.getInstance().getConfig().mReadCurrStyle = "theme_bg1";
	}

	static String book(String name, String text) throws Exception {
		File file = new File(PATH.getWorkDir(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file.getAbsolutePath();
	}

	static String longText(String word) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 300; i++)
			sb.append("Paragraph ").append(i).append(" of the ").append(word).append(" story goes on.\n");
		return sb.toString();
	}

	static <T extends Activity_BookBrowser_TXT> ActivityController<T> open(Class<T> reader, String path) {
		return Robolectric.buildActivity(reader, new Intent(RuntimeEnvironment.getApplication(), reader)
				.putExtra(Activity_BookBrowser_TXT.EXTRA_PATH, path)).setup();
	}

	/** A tap at a part of the page's width and height. */
	static void tap(Activity_BookBrowser_TXT reader, float xPart, float yPart) {
		View page = reader.findViewById(R.id.read_page);
		float x = page.getWidth() * xPart, y = page.getHeight() * yPart;
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openTurnAndReopenAtTheSamePage() throws Exception {
		String first = book("first.txt", longText("fox"));
		String second = book("second.txt", longText("owl"));
		ActivityController<Activity_BookBrowser_TXT> controller = open(Activity_BookBrowser_TXT.class, first);
		Activity_BookBrowser_TXT reader = controller.get();
		assertTrue(reader.layoutCore.getPageCount() > 1);
		String firstPage = reader.layoutCore.getPageText();
		assertTrue(firstPage.startsWith("Paragraph 0 of the fox"));
		tap(reader, 0.9f, 0.5f);
		String secondPage = reader.layoutCore.getPageText();
		assertEquals(1, reader.layoutCore.getPageIndex());
		assertNotEquals(firstPage, secondPage);
		controller.pause().stop().destroy();

		assertTrue(open(Activity_BookBrowser_TXT.class, second).get().layoutCore.getPageText().startsWith("Paragraph 0 of the owl"));
		assertEquals(secondPage, open(Activity_BookBrowser_TXT.class, first).get().layoutCore.getPageText());

		String html = book("third.html", "<html><body><h1>Title</h1><p>An <b>HTML</b> book.</p></body></html>");
		assertTrue(open(Activity_BookBrowser_HTML.class, html).get().layoutCore.getPageText().contains("An HTML book."));

		Activity_BookBrowser_TXT missing = open(Activity_BookBrowser_TXT.class, new File(PATH.getWorkDir(), "none.txt").getPath()).get();
		assertTrue(missing.isFinishing());
		assertEquals(app.getString(R.string.reader_book_open_fail), ShadowToast.getTextOfLatestToast());
	}
}
