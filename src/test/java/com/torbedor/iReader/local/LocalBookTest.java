package com.torbedor.iReader.local;

import static com.nortetec.smagazine.StandInBase.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.ui.MenuUtil;
import com.torbedor.iReader.local.filelocal.ActivityLocalBook;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ActivityLocalBook: scanned books from several folders, select all to the shelf, rename, delete, the folder kept. */
@RunWith(RobolectricTestRunner.class)
public class LocalBookTest {

	static void idle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static int shelfCount() {
		Cursor c = DBAdapter.getInstance().queryBooks(null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static void tapBar(ActivityLocalBook screen, int barId, int action) {
		AliquotLinearLayout_EX bar = (AliquotLinearLayout_EX) screen.findViewById(barId);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (((TextView) bar.getChildAt(i)).getText().equals(bar.getItem(action).title))
				bar.getChildAt(i).performClick();
	}

	private static void itemMenu(ActivityLocalBook screen, ListView list, int position, int action) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		screen.openContextMenu(list);
		ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		rows = (ViewGroup) rows.getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((MenuItem) rows.getChildAt(i).getTag()).action == action)
				rows.getChildAt(i).performClick();
	}

	private static void rename(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.local_rename_edit)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aBookReceivedOverWifiIsListedAndItsFolderOpensFirst() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File books = new File(PATH.getBookDir());
		books.mkdirs();
		assertTrue(new File(books, "Received.txt").createNewFile());
		ActivityLocalBook screen = Robolectric.buildActivity(ActivityLocalBook.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityLocalBook.class)).setup().get();
		ListView all = (ListView) ((ViewGroup) screen.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.file_browser_list_id);
		idleUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 1);
		ListView folder = (ListView) ((ViewGroup) screen.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.file_browser_list_id);
		idleUntil(() -> folder.getAdapter() != null && folder.getAdapter().getCount() == 1);
		assertEquals("Received.txt", ((fileitem.BookTypeResolver) folder.getAdapter().getItem(0)).getName());
	}

	@Test
	public void aFolderPassedInOpensOnItsStorageAfterTheBookFolderWasShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(PATH.getBookDir()).mkdirs();
		Robolectric.buildActivity(ActivityLocalBook.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLocalBook.class))
				.setup().get().finish();
		File books = new File(Environment.getExternalStorageDirectory(), "Books");
		books.mkdirs();
		ActivityLocalBook screen = Robolectric.buildActivity(ActivityLocalBook.class, new Intent(RuntimeEnvironment.getApplication(),
				ActivityLocalBook.class).putExtra("Path", books.getAbsolutePath())).setup().get();
		assertEquals("SD/Books", ((TextView) screen.findViewById(R.id.local_path)).getText().toString());
	}

	@Test
	public void scansFoldersAddsAllToShelfRenamesDeletesAndKeepsTheFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		File books = new File(root, "Books");
		new File(books, "sub").mkdirs();
		new File(root, "Download").mkdirs();
		for (String name : new String[] {"Books/Alpha.txt", "Books/Beta.txt", "Download/gamma.epub", "Books/sub/delta.txt"})
			new File(root, name).createNewFile();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityLocalBook.class).putExtra("tab", 0)
				.putExtra("Path", books.getAbsolutePath());
		ActivityController<ActivityLocalBook> controller = Robolectric.buildActivity(ActivityLocalBook.class, start).setup();
		ActivityLocalBook screen = controller.get();
		ListView all = (ListView) ((ViewGroup) screen.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.file_browser_list_id);
		idleUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 4);

		// select all, then the add-to-shelf bar (its count) puts the four books on the shelf
		tapBar(screen, R.id.pop_base, MenuUtil.BAR_SELECT_ALL);
		shadowOf(Looper.getMainLooper()).idle();
		AliquotLinearLayout_EX addBar = (AliquotLinearLayout_EX) screen.findViewById(R.id.add2bookshelf);
		assertEquals(String.format(screen.getString(R.string.file_add2shelf), 4), addBar.getItem(MenuUtil.BAR_ADD2SHELF).title);
		tapBar(screen, R.id.add2bookshelf, MenuUtil.BAR_ADD2SHELF);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(4, shelfCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("4"));

		// rename: a name that is taken is refused, a free one renames file and shelf entry (its name too)
		int alpha = 0;
		itemMenu(screen, all, alpha, MenuUtil.ITEM_RENAME);
		rename("Beta");
		assertEquals(screen.getString(R.string.local_rename_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(books, "Alpha.txt").exists());
		itemMenu(screen, all, alpha, MenuUtil.ITEM_RENAME);
		rename("Omega");
		assertTrue(new File(books, "Omega.txt").exists());
		assertEquals("Omega", DBAdapter.getInstance().queryBook(new File(books, "Omega.txt").getAbsolutePath()).mName);

		// search the scanned books by name
		screen.findViewById(R.id.public_top_btn_r).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.search_edit_id)).setText("OMEGA");
		assertEquals(1, ((ListView) search.findViewById(R.id.lv_search_books)).getAdapter().getCount());
		((EditText) search.findViewById(R.id.search_edit_id)).setText(" ");
		assertEquals(0, ((ListView) search.findViewById(R.id.lv_search_books)).getAdapter().getCount());
		search.dismiss();

		// delete from the folder page (its tab): the Books folder opened from the Path extra
		((ViewGroup) screen.findViewById(R.id.SwitchAnimation)).getChildAt(1).performClick();
		ListView folder = (ListView) ((ViewGroup) screen.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.file_browser_list_id);
		idleUntil(() -> folder.getAdapter() != null && folder.getAdapter().getCount() == 3);
		int beta = -1;
		for (int i = 0; i < 3; i++)
			if (((fileitem.BookTypeResolver) folder.getAdapter().getItem(i)).getName().equals("Beta.txt"))
				beta = i;
		itemMenu(screen, folder, beta, MenuUtil.ITEM_DELETE);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(books, "Beta.txt").exists());
		assertEquals(3, shelfCount());
		assertEquals(3, all.getAdapter().getCount());

		// the folder shown is kept for the next start
		shadowOf(folder).performItemClick(0);
		idleUntil(() -> folder.getAdapter() != null && folder.getAdapter().getCount() == 1);
		screen.finish();
		controller.pause().stop().destroy();
		ActivityLocalBook again = Robolectric.buildActivity(ActivityLocalBook.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityLocalBook.class)).setup().get();
		assertEquals("SD/Books/sub", ((TextView) again.findViewById(R.id.local_path)).getText().toString());
	}
}
