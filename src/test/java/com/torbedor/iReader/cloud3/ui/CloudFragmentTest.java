package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.vo.AlreBexList;
import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The cloud shelf (CloudFragment on a reader screen) against the stand-in, as a signed-in user uses it. */
@RunWith(RobolectricTestRunner.class)
public class CloudFragmentTest extends StandInBase {
	private ActivityController<ActivityBase> screen;
	private CloudFragment fragment;

	@After
	public void closeScreen() {
		if (screen != null)
			screen.pause().stop().destroy();
	}

	/**
	 * Signs the user in through the stand-in (or opens signed out) and opens the cloud shelf as the router starts it
	 * (alias CloudFragment); waits for its three pages.
	 */
	private void open(boolean signedIn) throws Exception {
		if (signedIn)
			CloudSignIn.signIn();
		screen = Robolectric.buildActivity(ActivityBase.class).setup();
		assertTrue(PluginRouter.startPage(screen.get(), "page://main/CloudFragment", null));
		shadowOf(Looper.getMainLooper()).idle();
		fragment = (CloudFragment) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		idleUntil(CLOCK_STEP, () -> loaded(0) && loaded(1) && loaded(2));
	}

	private View page(int position) {
		return position == 0 ? fragment.bookPageView : position == 1 ? fragment.albumPageView : fragment.recentPageView;
	}

	private boolean loaded(int position) {
		return page(position).findViewById(R.id.loading_progressBar).getVisibility() == View.GONE;
	}

	private List<String> names(int position) {
		ListView list = (ListView) page(position).findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CloudItem)
				names.add(((CloudItem) item).name);
		}
		return names;
	}

	/** Job: the user's books (newest first), audio albums and reserved books with the server's tip. */
	@Test
	public void showsBooksAlbumsAndReservedBooks() throws Exception {
		open(true);
		assertEquals("[骆驼祥子, 呼兰河传, 边城, 围城]", names(0).toString());
		assertEquals("[背影（有声）, 城南旧事（有声）, 荷塘月色（有声）]", names(1).toString());
		assertEquals("[围城, 朝花夕拾]", names(2).toString());
		assertEquals(View.VISIBLE, fragment.reserveHeaderView.getVisibility());
		assertEquals("书籍", fragment.pagerAdapter.getPageTitle(0));
	}

	/** Job: the books page's filters (bought, not bought, off the shelf) and the albums sorted by name. */
	@Test
	public void filtersBooksAndSortsAlbums() throws Exception {
		open(true);
		pickMenu(0, 1);
		idleUntil(CLOCK_STEP, () -> loaded(0));
		assertEquals("[呼兰河传, 边城, 围城]", names(0).toString());
		pickMenu(0, 2);
		idleUntil(CLOCK_STEP, () -> loaded(0));
		assertEquals("[骆驼祥子]", names(0).toString());
		pickMenu(0, 3);
		idleUntil(CLOCK_STEP, () -> loaded(0));
		assertEquals("[骆驼祥子, 呼兰河传, 围城]", names(0).toString());
		pickMenu(1, 1);
		idleUntil(CLOCK_STEP, () -> loaded(1));
		// by pinyin: beiying, chengnan, hetang
		assertEquals("[背影（有声）, 城南旧事（有声）, 荷塘月色（有声）]", names(1).toString());
		pickMenu(2, 2);
		assertEquals("[围城, 朝花夕拾]", names(2).toString());
	}

	private void pickMenu(int page, int index) {
		fragment.viewPager.setCurrentItem(page);
		assertTrue(fragment.onMenuOpened());
		ListView menu = findList(fragment.sortDialog.getWindow().getDecorView());
		menu.performItemClick(menu.getChildAt(index), index, index);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(fragment.sortDialog);
	}

	private static ListView findList(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Job: search in the cloud and locally; a keyword that matches nothing empties the pages, an empty one (cleared, then searched) brings all back. */
	@Test
	public void searchesCloudAndLocally() throws Exception {
		open(true);
		EditText edit = (EditText) fragment.getView().findViewById(R.id.search_edit_id);
		search(edit, "朱自清");
		idleUntil(CLOCK_STEP, () -> names(1).size() == 2);
		assertEquals("[背影（有声）, 荷塘月色（有声）]", names(1).toString());
		assertTrue(names(0).isEmpty());
		search(edit, "围城");
		idleUntil(CLOCK_STEP, () -> names(0).size() == 1 && names(2).size() == 1);
		assertEquals("[围城]", names(2).toString());
		search(edit, "没有这本书");
		idleUntil(CLOCK_STEP, () -> names(0).isEmpty() && fragment.albumPageView.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, fragment.bookPageView.findViewById(R.id.empty).getVisibility());
		search(edit, ""); // the cleared box reloads, and the search key on it reloads again while that runs
		idleUntil(CLOCK_STEP, () -> names(0).size() == 4 && names(1).size() == 3 && loaded(0));
	}

	private void search(EditText edit, String keyword) {
		edit.setText(keyword);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Job: a reserved book now in the user's cloud (what 920016) loses its reserve note; one still reserved keeps it. */
	@Test
	public void checksWhetherReservedBooksCame() throws Exception {
		open(true);
		ListView list = (ListView) fragment.recentPageView.findViewById(R.id.list);
		AlreBexList.AlreBexItem came = (AlreBexList.AlreBexItem) list.getAdapter().getItem(1);
		AlreBexList.AlreBexItem waiting = (AlreBexList.AlreBexItem) list.getAdapter().getItem(2);
		fragment.viewPager.setCurrentItem(2);
		idleUntil(CLOCK_STEP, () -> list.getChildCount() > 2);
		list.getChildAt(2).performClick();
		list.getChildAt(1).performClick();
		idleUntil(CLOCK_STEP, () -> "".equals(came.statusText));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(waiting.statusText);
	}

	/** Job: removing a reserved book in edit mode (long press, delete). */
	@Test
	public void removesABook() throws Exception {
		open(true);
		fragment.viewPager.setCurrentItem(2);
		ListView list = (ListView) fragment.recentPageView.findViewById(R.id.list);
		idleUntil(CLOCK_STEP, () -> list.getChildCount() > 2);
		assertTrue(list.getChildAt(1).performLongClick());
		fragment.bottomNavigation.getDeleteButton().performClick();
		assertEquals("[朝花夕拾]", names(2).toString());
		idleUntil(CLOCK_STEP, () -> !fragment.getCurrentAdapter().isEditMode);
	}

	/** Job: a bought book is downloaded to the shelf, then opens in the reader; one not bought is not downloaded. */
	@Test
	public void downloadsABookToTheShelfAndOpensIt() throws Exception {
		open(true);
		ListView list = (ListView) fragment.bookPageView.findViewById(R.id.list);
		idleUntil(CLOCK_STEP, () -> list.getChildCount() > 1);
		CloudAlbumItem book = (CloudAlbumItem) list.getAdapter().getItem(1);
		list.getChildAt(1).performClick();
		idleUntil(CLOCK_STEP, () -> book.bookState == 4);
		assertTrue(new File(book.getFilePath()).exists());
		assertEquals("呼兰河传", DBAdapter.getInstance().queryBook(book.getFilePath()).mName);
		idleUntil(CLOCK_STEP, () -> "已下载".contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.cloud_item_state)).getText()));

		list.getChildAt(1).performClick();
		idleUntil(CLOCK_STEP, () -> shadowOf(screen.get()).peekNextStartedActivity() != null);
		Intent opened = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(Activity_BookBrowser_TXT.class.getName(), opened.getComponent().getClassName());
		assertEquals(book.getFilePath(), opened.getStringExtra(Activity_BookBrowser_TXT.EXTRA_PATH));

		CloudAlbumItem notBought = (CloudAlbumItem) list.getAdapter().getItem(0);
		list.getChildAt(0).performClick();
		assertFalse(new File(notBought.getFilePath()).exists());
	}

	/** Signed out: the server refuses the lists; the books and albums pages show their load error, the reserved books none. */
	@Test
	public void signedOutShowsLoadErrors() throws Exception {
		open(false);
		assertEquals(View.VISIBLE, page(0).findViewById(R.id.error).getVisibility());
		assertEquals(View.VISIBLE, page(1).findViewById(R.id.error).getVisibility());
		assertEquals(View.VISIBLE, page(2).findViewById(R.id.empty).getVisibility());
	}
}
