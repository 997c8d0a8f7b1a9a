package com.torbedor.iReader.local;

import static com.torbedor.iReader.local.LocalBookTest.idle;
import static com.torbedor.iReader.local.LocalBookTest.shelfCount;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.fileindex.IndexedFile;
import com.torbedor.iReader.local.filelocal.BookSearchFragment;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** BookSearchFragment: search the scanned files, add to the shelf, open by format and the store search hand-off. */
@RunWith(RobolectricTestRunner.class)
public class BookSearchTest {

	static final List<String> heard = new ArrayList<String>();

	static class Heard implements BookSearchFragment.SearchCallback, Serializable {
		public void onRename(String oldPath, String newPath) { heard.add("rename " + new File(newPath).getName()); }
		public void onDelete(ArrayList<IndexedFile> files) { heard.add("delete " + files.size()); }
		public void onAddToShelf(ArrayList<IndexedFile> files) { heard.add("shelf " + files.size()); }
	}

	@Test
	public void searchesAddsToShelfOpensAndHandsOnTheKeyword() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		heard.clear();
		File dir = new File(PATH.getBookDir());
		dir.mkdirs();
		ArrayList<IndexedFile> scanned = new ArrayList<IndexedFile>();
		for (String name : new String[] {"Alpha Tale.txt", "beta.epub", "Gamma.pdf", "notes.doc"}) {
			File f = new File(dir, name);
			f.createNewFile();
			scanned.add(new IndexedFile(f));
		}
		ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
		BookSearchFragment page = BookSearchFragment.newInstance();
		Bundle args = new Bundle();
		args.putSerializable("list", scanned);
		args.putSerializable("callback", new Heard());
		page.setArguments(args);
		host.getCoverFragmentManager().startFragment(page);
		idle();
		View root = page.getView();
		EditText edit = (EditText) root.findViewById(R.id.search_edit_id);
		ListView list = (ListView) root.findViewById(R.id.lv_search_books);

		edit.setText("zzz");
		assertEquals(View.VISIBLE, root.findViewById(R.id.llNotResult).getVisibility());
		assertEquals(host.getString(R.string.local_search_no_data) + "zzz", ((TextView) root.findViewById(R.id.tv_prompt)).getText().toString());
		edit.setText("");
		assertEquals(View.GONE, root.findViewById(R.id.llNotResult).getVisibility());
		assertEquals(0, list.getAdapter().getCount());
		edit.setText("ta");
		assertEquals(2, list.getAdapter().getCount());

		root.findViewById(R.id.bottom_tab_check_box).performClick();
		idle();
		assertTrue(((TextView) root.findViewById(R.id.add2bookshelf)).getText().toString().contains("2"));
		root.findViewById(R.id.add2bookshelf).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, shelfCount());
		assertTrue(heard.contains("shelf 2"));

		shadowOf(list).performItemClick(1);
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(Activity_BookBrowser_HTML.class.getName(), opened.getComponent().getClassName());
		assertEquals(new File(dir, "beta.epub").getAbsolutePath(), opened.getStringExtra("FilePath"));

		edit.setText("gamma");
		shadowOf(list).performItemClick(0);
		assertEquals(host.getString(R.string.local_pdf_plugin_download), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The per-file menu (add to shelf, rename, delete) imports the book.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(3, shelfCount());
		// Now that it is on the shelf, its menu leaves out "add to shelf".
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

		edit.setText("my book");
		root.findViewById(R.id.bt_search_to_bookcity).performClick();
		assertEquals(host.getString(R.string.local_search_plugin_missing), ShadowToast.getTextOfLatestToast());
	}
}
