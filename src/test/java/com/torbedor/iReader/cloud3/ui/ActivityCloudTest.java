package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.DB.DBAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import alrebex.AlreBex;
import cloudmanager.SortManager;

/** The cloud shelf screen (ActivityCloud) against the stand-in, started by explicit intent as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCloudTest extends StandInBase {
	private ActivityController<ActivityCloud> screen;
	private ActivityCloud activity;

	@After
	public void closeScreen() {
		screen.pause().stop().destroy();
		SortManager.getInstance().setSortType(0);
	}

	/** Signs the user in through the stand-in (or opens signed out) and opens the screen by explicit intent. */
	private void open(boolean signedIn) throws Exception {
		if (signedIn)
			CloudSignIn.signIn();
		screen = Robolectric.buildActivity(ActivityCloud.class).setup();
		activity = screen.get();
		idleUntil(CLOCK_STEP, () -> loadingText().getText().length() > 0 && !activity.getString(R.string.being_paged).contentEquals(loadingText().getText())
				|| activity.loadingLayout.getVisibility() == View.GONE);
	}

	private android.widget.TextView loadingText() {
		return (android.widget.TextView) activity.findViewById(R.id.loading_anim_txt);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((AlreBex) list.getAdapter().getItem(i)).name);
		return names;
	}

	/** Job: the user's cloud books by time, by name and "not on shelf"; a bought book downloads to the shelf and leaves "not on shelf"; one not bought is refused. */
	@Test
	public void listsTabsAndDownloadsABookToTheShelf() throws Exception {
		open(true);
		ListView time = (ListView) activity.getCurrentListView();
		idleUntil(CLOCK_STEP, () -> time.getAdapter().getCount() == 4);
		assertEquals("[骆驼祥子, 呼兰河传, 边城, 围城]", names(time).toString());
		activity.nameTab.performClick();
		idleUntil(CLOCK_STEP, () -> activity.nameAdapter.getCount() == 4);
		assertEquals("[边城, 呼兰河传, 骆驼祥子, 围城]", names(activity.getCurrentListView()).toString());
		activity.excludeTab.performClick();
		ListView exclude = activity.getCurrentListView();
		idleUntil(CLOCK_STEP, () -> activity.excludeAdapter.getCount() == 4 && exclude.getChildCount() == 4);

		View row = exclude.getChildAt(1);
		AlreBex book = (AlreBex) row.getTag();
		assertEquals("呼兰河传", book.name);
		row.findViewById(R.id.cloud_item_state).performClick();
		idleUntil(CLOCK_STEP, () -> activity.excludeAdapter.getCount() == 3);
		assertEquals(4, book.downloadStatus);
		assertTrue(new File(book.getFilePath()).exists());
		assertEquals("呼兰河传", DBAdapter.getInstance().queryBook(book.getFilePath()).mName);
		assertEquals("[骆驼祥子, 边城, 围城]", names(exclude).toString());

		AlreBex notBought = (AlreBex) exclude.getChildAt(0).getTag();
		exclude.getChildAt(0).performClick();
		idleUntil(CLOCK_STEP, () -> "这本书还没有购买".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, notBought.downloadStatus);
		assertFalse(new File(notBought.getFilePath()).exists());
	}

	/** Job: the sort popup lists every book and reorders them by name (message 70000); the tabs become stale. */
	@Test
	public void sortPopupReordersTheBooks() throws Exception {
		open(true);
		idleUntil(CLOCK_STEP, () -> activity.timeAdapter.getCount() == 4);
		activity.showSortPopup();
		assertTrue(activity.sortPopup.isShowing());
		assertEquals("[骆驼祥子, 呼兰河传, 边城, 围城]", names(activity.sortPopup.listView).toString());
		activity.sortPopup.byName.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, SortManager.getInstance().getSortType());
		assertEquals(7, activity.refreshFlags);
		assertEquals("[边城, 呼兰河传, 骆驼祥子, 围城]", names(activity.sortPopup.listView).toString());
	}

	/** Signed out: the server refuses the list, and the screen shows its load error, whose tap loads again. */
	@Test
	public void signedOutShowsTheLoadError() throws Exception {
		open(false);
		assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
		assertEquals(activity.getString(R.string.cartoon_chapter_load_error), loadingText().getText().toString());
		loadingText().performClick();
		assertEquals(activity.getString(R.string.being_paged), loadingText().getText().toString());
	}
}
