package com.torbedor.iReader.read.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookShelfController;
import com.torbedor.iReader.cloud3.ui.ActivityBookNoteList;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.ui.window.WindowFontLost;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.iReader.ui.window.WindowReadStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import notebook.BookNote;
import notestore.NoteManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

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
		File epub = new File(PATH.getWorkDir(), "fourth.epub");
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(epub));
		for (int i = 1; i <= 2; i++) {
			zip.putNextEntry(new java.util.zip.ZipEntry("OEBPS/ch" + i + ".xhtml"));
			zip.write(("<html><head><title>Chapter " + i + "</title></head><body><h1>Chapter " + i + "</h1><p>Row 0.</p><p>Row 1.</p></body></html>").getBytes("UTF-8"));
		}
		zip.close();
		assertTrue(open(Activity_BookBrowser_HTML.class, epub.getPath()).get().layoutCore.getPageText().matches("(?s)Chapter 1\\s+Row 0\\.\\s+Row 1\\.\\s+Chapter 2.*"));

		Activity_BookBrowser_TXT missing = open(Activity_BookBrowser_TXT.class, new File(PATH.getWorkDir(), "none.txt").getPath()).get();
		assertTrue(missing.isFinishing());
		assertEquals(app.getString(R.string.reader_book_open_fail), ShadowToast.getTextOfLatestToast());
	}

	/** The first view of type under root, or null. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	static void click(Activity_BookBrowser_TXT reader, int id) {
		reader.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void readingStylesFontSizeNightAndCategory() throws Exception {
		String path = book("styles.txt", longText("fox"));
		Activity_BookBrowser_TXT reader = open(Activity_BookBrowser_TXT.class, path).get();
		tap(reader, 0.5f, 0.5f);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.read_menu).getVisibility());
		int pages = reader.layoutCore.getPageCount();
		click(reader, R.id.read_font_bigger);
		click(reader, R.id.read_font_bigger);
		assertEquals(20, Config_Read.load().mFontSize);
		assertTrue(reader.layoutCore.getPageCount() > pages);

		click(reader, R.id.read_style);
		WindowReadStyle style = find(reader.getWindow().getDecorView(), WindowReadStyle.class);
		ViewGroup themes = (ViewGroup) style.findViewById(R.id.read_Theme);
		themes.getChildAt(1).performClick();
		String theme = ((readconfig.ReadStyleEntry) themes.getChildAt(1).getTag()).key;
		assertEquals(theme, Config_Read.load().mReadTheme);
		((ViewGroup) style.findViewById(R.id.read_Style)).getChildAt(2).performClick();
		float line = reader.configChanger.getRenderConfig().getLineSpace();

		click(reader, R.id.read_distance);
		WindowReadCustomDistance distance = find(reader.getWindow().getDecorView(), WindowReadCustomDistance.class);
		find(distance.mLineLine_SeekBar, SeekBar.class).setProgress(20);
		assertEquals(2.0f, reader.configChanger.getRenderConfig().getLineSpace(), 0.01f);
		assertNotEquals(line, 2.0f, 0.01f);

		click(reader, R.id.read_night);
		assertTrue(AccountManager.getInstance().getConfig().nightMode);
		assertEquals(0xFF1E1E1E, reader.configChanger.getRenderConfig().getBgColor());
		click(reader, R.id.read_night);
		assertEquals(theme, Config_Read.load().mReadTheme);

		BookShelfController.getInstance().moveToFolder(Collections.singleton(book("other.txt", "x")), "Poetry");
		click(reader, R.id.read_class);
		ViewGroup classes = (ViewGroup) reader.findViewById(R.id.class_body);
		classes.getChildAt(1).performClick();
		assertEquals("Poetry", BookShelfController.getInstance().queryClasses().get(path));

		ConfigMgr.getInstance().getReadConfig().changeFontFamilyTo(PATH.getWorkDir() + "fonts/kai.ttf", reader.configChanger.getRenderConfig());
		Activity_BookBrowser_TXT again = open(Activity_BookBrowser_TXT.class, path).get();
		WindowFontLost lost = find(again.getWindow().getDecorView(), WindowFontLost.class);
		assertTrue(((TextView) lost.findViewById(R.id.lost_font_name)).getText().toString().contains("kai.ttf"));
	}

	@Test
	public void searchListsHitsAndGoesToOne() throws Exception {
		String text = longText("fox");
		String path = book("search.txt", text.replace("Paragraph 250 of", "Paragraph 250 with the needle of"));
		Activity_BookBrowser_TXT reader = open(Activity_BookBrowser_TXT.class, path).get();
		tap(reader, 0.5f, 0.5f);
		click(reader, R.id.read_search);
		EditText word = (EditText) reader.findViewById(R.id.read_search_word);
		word.setText("needle");
		click(reader, R.id.read_search_go);
		ListView hits = (ListView) reader.findViewById(R.id.read_search_list);
		assertEquals(1, hits.getAdapter().getCount());
		shadowOf(hits).performItemClick(0);
		assertTrue(reader.layoutCore.getPageText().contains("needle"));

		word.setText("zebra");
		click(reader, R.id.read_search_go);
		assertEquals(0, hits.getAdapter().getCount());
		assertEquals(app.getString(R.string.read_search_no_hit, "zebra"),
				((TextView) reader.findViewById(R.id.read_search_tip)).getText().toString());
		word.setText(" ");
		click(reader, R.id.read_search_go);
		assertEquals(app.getString(R.string.read_search_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void markANoteThenListExportAndDelete() throws Exception {
		String path = book("notes.txt", longText("fox"));
		Activity_BookBrowser_TXT reader = open(Activity_BookBrowser_TXT.class, path).get();
		View page = reader.findViewById(R.id.read_page);
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
		page.performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		find(ask.getWindow().getDecorView(), EditText.class).setText("my note");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		BookNote saved = NoteManager.getInstance().loadBookNote(path);
		assertEquals(1, saved.highLights.size());
		assertEquals("my note", ((BookHighLight) saved.highLights.get(0)).remark);

		ActivityBookNoteList notes = Robolectric.buildActivity(ActivityBookNoteList.class,
				new Intent(app, ActivityBookNoteList.class).putExtra("BookUuid", path)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		ListView list = (ListView) notes.findViewById(R.id.cloudNoteBookList);
		assertEquals(2, list.getAdapter().getCount());

		find(notes.findViewById(R.id.cloud_titleBar), LinearLayout.class).getChildAt(0).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ViewGroup items = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) items.getChildAt(0)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File file = new File(PATH.getNoteBook() + "notes-" + app.getString(R.string.read_bz) + ".txt");
		assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("my note"));

		View row = list.getAdapter().getView(1, null, list);
		((ViewGroup) row).getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, NoteManager.getInstance().loadBookNote(path).highLights.size());
	}

	@Test
	public void fontSizeStaysWithinItsRange() {
		ConfigChanger changer = new ConfigChanger();
		changer.sizeTo(99);
		assertEquals(Config_Read.MAX_FONT_SIZE, changer.getRenderConfig().getFontSize());
		changer.sizeTo(1);
		changer.sizeOut();
		assertEquals(Config_Read.MIN_FONT_SIZE, Config_Read.load().mFontSize);
	}
}
