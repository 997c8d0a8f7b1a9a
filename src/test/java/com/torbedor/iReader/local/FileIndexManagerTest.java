package com.torbedor.iReader.local;

import static com.nortetec.smagazine.StandInBase.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The file index's shelf rules: a folder adds its books once, delete keeps or removes the file, rename refuses a taken name. */
@RunWith(RobolectricTestRunner.class)
public class FileIndexManagerTest {

	private static List<String> shelf() {
		List<String> names = new ArrayList<String>();
		Cursor c = DBAdapter.getInstance().queryBooks(null, "name", null);
		while (c.moveToNext())
			names.add(c.getString(c.getColumnIndex("name")));
		c.close();
		return names;
	}

	@Test
	public void folderImportDeleteAndRename() throws Exception {
		ActivityBase screen = Robolectric.buildActivity(ActivityBase.class).setup().get();
		File dir = new File(PATH.getBookDir(), "set");
		dir.mkdirs();
		for (String name : new String[] {"one.txt", "two.epub", "cover.jpg"})
			new File(dir, name).createNewFile();
		final List<Integer> results = new ArrayList<Integer>();
		FileIndexManager.SearchCallback added = new FileIndexManager.SearchCallback() {
			public void onSearchStart() {}
			public void onSearchResult(ArrayList<IndexedFile> files, int total) { results.add(total); }
		};
		ArrayList<IndexedFile> folder = new ArrayList<IndexedFile>(Arrays.asList(new IndexedFile(dir)));
		FileIndexManager.getInstance().addToShelf(folder, added, true, true);
		idleUntil(() -> results.size() == 1);
		FileIndexManager.getInstance().addToShelf(folder, added, true, true);
		idleUntil(() -> results.size() == 2);
		assertEquals(Arrays.asList(2, 0), results);
		assertEquals(Arrays.asList("one", "two"), shelf());

		FileIndexManager.DeleteCallback deleted = new FileIndexManager.DeleteCallback() {
			public void onDeleteStart() {}
			public void onDeleteResult(ArrayList<IndexedFile> files, int total) { results.add(total); }
		};
		IndexedFile one = new IndexedFile(new File(dir, "one.txt"));
		FileIndexManager.getInstance().deleteFiles(screen, new ArrayList<IndexedFile>(Arrays.asList(one)), deleted, false);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> results.size() == 3);
		assertEquals(Arrays.asList("two"), shelf());
		assertTrue(new File(one.path).exists());
		IndexedFile two = new IndexedFile(new File(dir, "two.epub"));
		FileIndexManager.getInstance().deleteFiles(screen, new ArrayList<IndexedFile>(Arrays.asList(two)), deleted, true);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> results.size() == 4);
		assertEquals(0, shelf().size());
		assertFalse(new File(dir, "two.epub").exists());

		final List<String> renamed = new ArrayList<String>();
		FileIndexManager.RenameListener listener = new FileIndexManager.RenameListener() {
			public void onRenamed(IndexedFile file, String oldPath) { renamed.add(file.name); }
		};
		FileIndexManager.getInstance().renameFile(screen, one, listener);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.local_rename_edit)).setText("cover");
		new File(dir, "cover.txt").createNewFile();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.local_rename_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(renamed.isEmpty());
		FileIndexManager.getInstance().renameFile(screen, one, listener);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.local_rename_edit)).setText("first");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("first.txt"), renamed);
		assertTrue(new File(dir, "first.txt").exists());
	}
}
