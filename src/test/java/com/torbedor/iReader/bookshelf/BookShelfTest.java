package com.torbedor.iReader.bookshelf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.nortetec.smagazine.common.Common;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Slide.UISlideMenu;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.LoginTest;
import com.torbedor.iReader.bookshelf.Class.ClassLayout;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfController;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.bookshelf.ui.ViewGridMoveToFolder;
import com.torbedor.iReader.bookshelf.ui.recommend.ViewShelfHeadParent;
import com.torbedor.iReader.guide.GuiTextView;
import com.torbedor.iReader.guide.GuideViewPreMagzine;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.bookshelf.ShelfClassManager;
import shelfmodel.BookTypeResolver;

/** The reader's home, ActivityBookShelf, started by the host through the manifest, job by job. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookShelfTest extends StandInBase {
	static final Duration STEP = Duration.ofMillis(500);

	private ActivityController<ActivityBookShelf> controller;

	private ActivityBookShelf start() {
		Intent intent = new Intent(app, ActivityBookShelf.class);
		assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(intent, 0));
		controller = Robolectric.buildActivity(ActivityBookShelf.class, intent).setup();
		ActivityBookShelf shelf = controller.get();
		idle();
		return shelf;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(STEP);
	}

	private static ViewGridBookShelf grid(ActivityBookShelf shelf) {
		return (ViewGridBookShelf) shelf.findViewById(R.id.bookshelf_grid);
	}

	private static List<String> names(ActivityBookShelf shelf) {
		List<String> names = new ArrayList<String>();
		for (Object row : grid(shelf).getRows())
			names.add(row instanceof BookItem ? ((BookItem) row).mName : "folder " + row);
		return names;
	}

	private static int indexOf(ActivityBookShelf shelf, String name) {
		return names(shelf).indexOf(name);
	}

	private static void tap(ActivityBookShelf shelf, String name) {
		ViewGridBookShelf grid = grid(shelf);
		int i = indexOf(shelf, name);
		grid.getOnItemClickListener().onItemClick(grid, null, i, i);
		idle();
	}

	private static void longPress(ActivityBookShelf shelf, String name) {
		ViewGridBookShelf grid = grid(shelf);
		int i = indexOf(shelf, name);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, i);
		idle();
	}

	/** The README's reader start command runs this test: the shelf the user sees is saved as a PNG. */
	@Test
	public void firstStartPutsTheBundledBooksOnTheShelfOnce() throws Exception {
		ActivityBookShelf shelf = start();
		assertEquals(3, names(shelf).size());
		assertTrue(names(shelf).containsAll(List.of("灯塔看守人", "港口札记", "潮汐表")));
		for (Object row : grid(shelf).getRows())
			assertTrue(new File(((BookItem) row).mFile).exists() && new File(((BookItem) row).mCoverPath).exists());
		saveScreenshot(shelf, new File("target/screenshots/bookshelf.png"));

		shelf.finish();
		ActivityBookShelf again = start();
		assertEquals("bundled books are put on the shelf once", 3, names(again).size());
	}

	private static void saveScreenshot(ActivityBookShelf shelf, File file) throws Exception {
		idle();
		View decor = shelf.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void editModeMovesBooksIntoFoldersDragsAndDeletes() {
		ActivityBookShelf shelf = start();
		View editBar = shelf.findViewById(R.id.bookshelf_edit_bar);
		longPress(shelf, "灯塔看守人");
		assertEquals(View.VISIBLE, editBar.getVisibility());
		tap(shelf, "港口札记");
		String folder = app.getString(R.string.bookshelf_folder_new) + " 1";
		// Both chosen books stay marked when the grid lays out again; the other does not.
		grid(shelf).requestLayout();
		idle();
		for (int i = 0; i < 3; i++) {
			Drawable mark = grid(shelf).getChildAt(i).findViewById(R.id.book_cover_id).getBackground().getCurrent();
			assertEquals(names(shelf).get(i), !"潮汐表".equals(names(shelf).get(i)), mark instanceof ColorDrawable
					&& ((ColorDrawable) mark).getColor() == app.getColor(R.color.bookshelf_selected));
		}

		shelf.findViewById(R.id.bookshelf_move).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGridMoveToFolder folders = (ViewGridMoveToFolder) dialog.findViewById(R.id.bookshelf_move_grid);
		assertEquals(List.of(folder), folders.getRows());
		folders.getOnItemClickListener().onItemClick(folders, null, 0, 0);
		idle();
		assertEquals(List.of("潮汐表", "folder " + folder), names(shelf));
		assertEquals(View.GONE, editBar.getVisibility());

		tap(shelf, "folder " + folder);
		assertEquals(2, names(shelf).size());
		shelf.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, names(shelf).size());

		// Picked up in edit mode and dropped on the folder: the book goes in it.
		longPress(shelf, "潮汐表");
		longPress(shelf, "潮汐表");
		assertEquals(ActivityBookShelf.ShelfMode.Eidt_Drag, BookShelfController.getInstance().getShelfMode());
		ViewGridBookShelf grid = grid(shelf);
		View target = grid.getChildAt(indexOf(shelf, "folder " + folder));
		long now = SystemClock.uptimeMillis();
		grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
				target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f, 0));
		idle();
		assertEquals(List.of("folder " + folder), names(shelf));

		// Delete with nothing selected is refused; a selected book leaves the shelf and the database.
		tap(shelf, "folder " + folder);
		longPress(shelf, "港口札记");
		tap(shelf, "港口札记");
		shelf.findViewById(R.id.bookshelf_delete).performClick();
		assertEquals(app.getString(R.string.bookshelf_select_first), ShadowToast.getTextOfLatestToast());
		assertEquals(3, BookShelfController.getInstance().queryBooks().size());
		tap(shelf, "港口札记");
		shelf.findViewById(R.id.bookshelf_delete).performClick();
		idle();
		assertEquals(List.of("潮汐表", "灯塔看守人"), sorted(names(shelf)));
		assertEquals(2, BookShelfController.getInstance().queryBooks().size());
	}

	@Test
	public void categoryPanelAddsACategorySavedInTheConfigAndSwitchesTheShelf() {
		ActivityBookShelf shelf = start();
		shelf.findViewById(R.id.bookshelf_class_button).performClick();
		ClassLayout panel = (ClassLayout) shelf.findViewById(R.id.bookshelf_class_panel);
		ViewGroup body = (ViewGroup) panel.findViewById(R.id.class_body);
		assertEquals(1, body.getChildCount());

		// A category with no name is not added.
		((View) panel.findViewById(R.id.Class_add).getParent()).performClick();
		body.getChildAt(1).findViewById(R.id.class_remove).performClick();
		assertEquals(1, body.getChildCount());

		((View) panel.findViewById(R.id.Class_add).getParent()).performClick();
		EditText name = (EditText) body.getChildAt(1).findViewById(R.id.class_edit_t);
		name.setText("Poetry");
		body.getChildAt(1).findViewById(R.id.class_remove).performClick();
		assertEquals(2, body.getChildCount());
		assertEquals("Poetry", ShelfClassManager.getInstance().loadFromConfig().get(0).name);

		body.getChildAt(1).performClick();
		idle();
		assertEquals("Poetry", AccountManager.getInstance().getConfig().currentClass);
		assertEquals("Poetry", ((android.widget.TextView) shelf.findViewById(R.id.bookshelf_title)).getText());
		assertEquals(0, names(shelf).size());
		assertNull(shelf.findViewById(R.id.bookshelf_class_panel));

		shelf.findViewById(R.id.bookshelf_class_button).performClick();
		((ViewGroup) shelf.findViewById(R.id.class_body)).getChildAt(0).performClick();
		idle();
		assertEquals(3, names(shelf).size());
	}

	@Test
	public void openingABookStartsTheReaderItsTypeNeeds() throws Exception {
		ActivityBookShelf shelf = start();
		tap(shelf, "灯塔看守人");
		Intent txt = shadowOf(shelf).getNextStartedActivity();
		assertEquals(Activity_BookBrowser_TXT.class.getName(), txt.getComponent().getClassName());
		assertTrue(txt.getStringExtra("FilePath").endsWith("灯塔看守人.txt"));

		tap(shelf, "潮汐表");
		assertEquals("com.torbedor.iReader.PDF.ui.ActivityPDF",
				shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());

		// A downloaded issue (sample issue-a) under the magazine app's Formal/ opens on its first page and stays open.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Path sample = new File("stubs/server/content/issue-a").toPath();
		Path issue = new File(Common.getBasePath() + Common.FORMAL_CACHE_DIR + "101_10101").toPath();
		Files.createDirectories(issue.getParent());
		try (java.util.stream.Stream<Path> files = Files.walk(sample)) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, issue.resolve(sample.relativize(p).toString()));
		}
		BookItem magazine = new BookItem(issue.toString());
		magazine.mName = "City Monthly";
		magazine.mType = BookTypeResolver.TYPE_MAGAZINE;
		DBAdapter.getInstance().insertBookFirst(magazine, 0, 1);
		shelf.refreshShelf();
		tap(shelf, "City Monthly");
		Intent mag = shadowOf(shelf).getNextStartedActivity();
		assertEquals(MagazineContentPageActivity.class.getName(), mag.getComponent().getClassName());
		MagazineContentPageActivity reader = Robolectric.buildActivity(MagazineContentPageActivity.class, mag).setup().get();
		idle();
		assertFalse(reader.isFinishing());
		assertEquals(0, reader.getLastPage());

		// A book whose file has gone is not opened.
		new File(((BookItem) grid(shelf).getRows().get(indexOf(shelf, "港口札记"))).mFile).delete();
		tap(shelf, "港口札记");
		assertNull(shadowOf(shelf).getNextStartedActivity());
		assertEquals(app.getString(R.string.bookshelf_file_missing), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideMenuShowsTheStandInsRowsRedDotsAndMessageCentre() throws Exception {
		ActivityBookShelf shelf = start();
		final UISlideMenu menu = (UISlideMenu) shelf.findViewById(R.id.bookshelf_menu);
		final ListView rows = (ListView) menu.findViewById(R.id.lvSlide);
		idleUntil(STEP, () -> rows.getAdapter().getCount() == 3);
		assertEquals(1, ((ListView) menu.findViewById(R.id.lvSlide2)).getAdapter().getCount());
		assertEquals(3, menu.countRedPoints().redNum);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.person_longin).getVisibility());

		UIPointFrameLayout messages = (UIPointFrameLayout) menu.findViewById(R.id.point_msg_center);
		assertEquals("two unread messages", View.VISIBLE, messages.getVisibility());
		menu.findViewById(R.id.fl_msg_center).performClick();
		WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals(View.GONE, messages.getVisibility());
		assertEquals(server.url + "/app/app.php?ca=Message.Index", shadowOf(page).getLastLoadedUrl());

		menu.findViewById(R.id.person_longin).performClick();
		Intent login = shadowOf(shelf).getNextStartedActivity();
		assertEquals("com.torbedor.iReader.account.Login.ui.LoginActivity", login.getComponent().getClassName());

		// Signed in there, the open shelf's header shows the user on its return; signed out, "log in" again.
		TextView user = (TextView) menu.findViewById(R.id.user);
		controller.pause();
		LoginTest.signIn(login, "13900000026");
		controller.resume();
		assertEquals(View.VISIBLE, user.getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.person_longin).getVisibility());
		assertTrue(user.getText().toString(), user.getText().toString().contains("13900000026"));
		controller.pause();
		AccountManager.getInstance().setUserName(null);
		controller.resume();
		assertEquals(View.GONE, user.getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.person_longin).getVisibility());
	}

	@Test
	public void aDestroyedShelfsSideMenuHearsNoMoreMenuData() throws Exception {
		final int[] heard = new int[2];
		((UISlideMenu) start().findViewById(R.id.bookshelf_menu)).setPointListener(info -> heard[0]++);
		controller.pause().stop().destroy();
		((UISlideMenu) start().findViewById(R.id.bookshelf_menu)).setPointListener(info -> heard[1]++);
		heard[0] = 0;
		com.torbedor.iReader.Slide.FileUtil.getInstance().refresh();
		idleUntil(STEP, () -> heard[1] > 0);
		assertEquals("the old shelf's menu is not called back", 0, heard[0]);
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private static List<String> sorted(List<String> list) {
		List<String> copy = new ArrayList<String>(list);
		java.util.Collections.sort(copy);
		return copy;
	}

	@Test
	public void recommendationHeaderShowsTheStandInsItemsAndATapOpensThem() throws Exception {
		ActivityBookShelf shelf = start();
		ViewShelfHeadParent head = (ViewShelfHeadParent) shelf.findViewById(R.id.bookshelf_head_parent);
		head.expandHeader();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) shelf
				.findViewById(R.id.recommend_pager);
		idleUntil(STEP, () -> pager.getAdapter().getCount() == 10000);
		pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 720, 400);
		View book = pager.getChildAt(0).findViewById(R.id.iv_book);
		book.performClick();
		idleUntil(STEP, () -> DBAdapter.getInstance().queryBookID(9101) != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent open = shadowOf(shelf).getNextStartedActivity();
		assertEquals(Activity_BookBrowser_TXT.class.getName(), open.getComponent().getClassName());
		assertTrue(names(shelf).contains("Winter Orchard"));
	}

	@Test
	public void guidesShowOnceAndGoOnATap() {
		ActivityBookShelf shelf = start();
		ViewGroup overlay = (ViewGroup) shelf.findViewById(R.id.bookshelf_overlay);
		ViewGroup guide = (ViewGroup) overlay.getChildAt(0);
		assertTrue(guide.getChildAt(0) instanceof GuiTextView);
		guide.performClick();
		assertEquals(0, overlay.getChildCount());
		assertTrue(SPHelper.getInstance().getBoolean("guide_shelf", false));

		// With a magazine on the shelf, the magazine guides follow, once.
		BookItem magazine = new BookItem(app.getFilesDir().getPath());
		magazine.mName = "City Monthly";
		magazine.mType = BookTypeResolver.TYPE_MAGAZINE;
		DBAdapter.getInstance().insertBookFirst(magazine, 0, 1);
		shelf.refreshShelf();
		assertTrue(((ViewGroup) overlay.getChildAt(0)).getChildAt(0) instanceof GuideViewPreMagzine);
		for (int i = 0; i < 3; i++)
			overlay.getChildAt(0).performClick();
		assertEquals(0, overlay.getChildCount());
		shelf.finish();
		assertEquals(0, ((ViewGroup) start().findViewById(R.id.bookshelf_overlay)).getChildCount());
	}

	@Test
	public void imageBlurBlendsTheEdgeBetweenTwoColoursThroughItsNativeLibrary() throws Exception {
		Bitmap halves = Bitmap.createBitmap(320, 32, Bitmap.Config.ARGB_8888);
		new Canvas(halves).drawColor(android.graphics.Color.WHITE);
		Canvas left = new Canvas(halves);
		left.clipRect(0, 0, 160, 32);
		left.drawColor(android.graphics.Color.BLACK);
		File file = new File(app.getFilesDir(), "halves.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			halves.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bitmap blurred = com.torbedor.iReader.widget.ImageBlur.blurFromPath(app, file.getPath(), 2);
		assertEquals("decoded at a 16th", 20, blurred.getWidth());
		int edge = android.graphics.Color.red(blurred.getPixel(9, 0));
		assertTrue("grey at the edge: " + edge, edge > 40 && edge < 215);
		assertEquals(0, android.graphics.Color.red(blurred.getPixel(0, 0)));
		assertNull(com.torbedor.iReader.widget.ImageBlur.blurFromPath(app, file.getPath(), 0));
	}
}
