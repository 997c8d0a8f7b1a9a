package com.nortetec.smagazine.shelf;

import static com.nortetec.smagazine.shelf.ShelfStandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.util.Util;
import com.nortetec.smagazine.MainActivity;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Two downloaded issues on the bookshelf: open one in the reader, turn its pages, then select and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookshelfReaderStandInTest extends StandInBase {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The cell the user sees with this title. */
	private static int position(GridView grid, String title) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			android.widget.TextView name = grid.getChildAt(i).findViewById(R.id.id_book_shelf_magazine_name_tv);
			if (title.contentEquals(name.getText())) {
				return i;
			}
		}
		throw new AssertionError("not on the shelf: " + title);
	}

	@Test
	public void openReadAndDeleteFromTheShelf() throws Exception {
		network(app, ConnectivityManager.TYPE_WIFI);
		DataEngineContext engine = DataEngineContext.getInstance(app);
		DownloadService service = Robolectric.setupService(DownloadService.class);
		BookShelfMagazine formal = download(service, engine, 101, 10101, false);
		BookShelfMagazine trial = download(service, engine, 101, 10102, true);
		BookShelfMagazine third = download(service, engine, 101, 10103, false);

		// Binding to DownloadService reaches this running service, as on a device.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app, DownloadService.class), service.onBind(null));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		GridView grid = main.get().findViewById(R.id.id_bookshelf_gridview);
		assertNotNull("the bookshelf shows first when issues are downloaded", grid);
		assertEquals(3, grid.getCount());

		// Tap the formal issue: the reader opens on it.
		int pos = position(grid, formal.getTitle());
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MagazineContentPageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(10101, open.getIntExtra("current_book_itemid", 0));
		ActivityController<MagazineContentPageActivity> reader = Robolectric.buildActivity(MagazineContentPageActivity.class, open).setup();
		idle();
		MagazineContentPageActivity r = reader.get();
		assertFalse(r.isFinishing());
		ViewPager pager = r.findViewById(Util.getResourceValueByName(r, "content_pager", "id"));
		int pages = pager.getAdapter().getCount();
		assertTrue(pages >= 1);
		// The content menu's chapter list jumps to chapter 2.
		r.getContentMenu().setVisibility(View.VISIBLE);
		android.widget.LinearLayout chapters = r.findViewById(Util.getResourceValueByName(r, "content_menu_chapters", "id"));
		assertEquals(2, chapters.getChildCount());
		chapters.getChildAt(1).performClick();
		idle();
		assertEquals(1, r.getLastPage());
		r.findViewById(Util.getResourceValueByName(r, "content_menu_share", "id")).performClick();
		Intent share = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		r.findViewById(Util.getResourceValueByName(r, "content_menu_back", "id")).performClick();
		assertTrue(r.isFinishing());
		reader.pause().stop().destroy();

		// Long press selects, tick issue 10103, delete it: its folder goes.
		pos = position(grid, third.getTitle());
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(pos), pos, pos);
		assertEquals(MainActivity.PageMode.BOOKSHELF_SELECT, main.get().getIsBookShelfModel());
		grid.getChildAt(pos).findViewById(R.id.id_book_shelf_operate_check_iv).performClick();
		idle();
		File thirdDir = new File(third.getFileName()).getParentFile();
		assertTrue(thirdDir.isDirectory());
		shadowOf(main.get()).clickMenuItem(R.id.delete);
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 5000);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_holo_light_dialog_button_positive)
				.performClick();
		waitFor(() -> !thirdDir.exists(), 10000);
		assertNull(stored(engine, 10103));
		assertTrue(new File(new File(formal.getFileName()).getParent(), "mix.xml").isFile());

		// The harmless mistake the reader checks: a damaged mix.xml. The reader says so and closes, and the
		// shelf drops that issue and its files on the reader's resource-error broadcast.
		File trialDir = new File(trial.getTrialFileName()).getParentFile();
		java.nio.file.Files.write(new File(trialDir, "mix.xml").toPath(), "<mix><chapter".getBytes());
		main.get().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home)); // leave select mode
		idle();
		assertEquals(MainActivity.PageMode.NORMAL, main.get().getIsBookShelfModel());
		pos = position(grid, trial.getTitle());
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		Intent damaged = shadowOf(main.get()).getNextStartedActivity();
		reader = Robolectric.buildActivity(MagazineContentPageActivity.class, damaged).setup();
		assertTrue(reader.get().isFinishing());
		assertEquals("杂志文件已损坏，请重新下载", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		waitFor(() -> !trialDir.exists() && stored(engine, 10102) == null, 10000);
		waitFor(() -> grid.getAdapter().getCount() == 1, 5000);
	}
}
