package com.torbedor.iReader.about;

import static com.nortetec.smagazine.StandInBase.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityAbout;
import com.torbedor.iReader.networkDiagnose.ActivityNetworkDiagnose;
import com.torbedor.iReader.read.Config.Config_General;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reader's About screen as a user drives it: version and channel, its options menu and the diagnosis row. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The menu row (a view tagged with a box MenuItem) of this action under view. */
	public static View find(View view, int action) {
		if (view.getTag() instanceof MenuItem && ((MenuItem) view.getTag()).action == action)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), action);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Opens the options menu from its row and picks the item with this action. */
	private static void option(ActivityAbout about, int action) {
		ShadowToast.reset();
		about.findViewById(R.id.setting_clean_cache_id).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		find(menu.getWindow().getDecorView(), action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String toast(int id) {
		return app.getString(id);
	}

	private String notes() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(PATH.DB_NAME).getPath(), null, 0);
		StringBuilder out = new StringBuilder();
		try (Cursor c = db.rawQuery("SELECT text FROM note ORDER BY rowid", null)) {
			while (c.moveToNext())
				out.append(c.getString(0)).append(';');
		}
		db.close();
		return out.toString();
	}

	private void addNote(String text) {
		File file = app.getDatabasePath(PATH.DB_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS note(text TEXT)");
		db.execSQL("INSERT INTO note VALUES (?)", new Object[] {text});
		db.close();
	}

	@Test
	public void versionCacheAndDiagnosisRow() throws Exception {
		ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals(app.getString(R.string.about_version) + version + " (" + DeviceInfo.getChannel() + ")",
				((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());

		File cached = new File(PATH.getCacheDir(), "chapters/1.txt");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[2048]);
		option(about, 1);
		idleUntil(() -> toast(R.string.clean_cache_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		assertTrue(new File(PATH.getCacheDir()).isDirectory());

		about.findViewById(R.id.about_network_diagnose).performClick();
		assertEquals(ActivityNetworkDiagnose.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backupRestoreAndReset() throws Exception {
		ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		File backup = new File(PATH.getBackupDir() + "iReader.db");
		option(about, 3);
		assertEquals(toast(R.string.confirm_curr_backUp_exsit), ShadowToast.getTextOfLatestToast());

		addNote("first");
		option(about, 2);
		idleUntil(() -> toast(R.string.backup_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backup.isFile());
		addNote("second");
		option(about, 2);
		confirm();
		idleUntil(() -> toast(R.string.backup_succ).equals(ShadowToast.getTextOfLatestToast()));

		addNote("third");
		option(about, 3);
		confirm();
		idleUntil(() -> toast(R.string.restore_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("first;second;", notes());

		Config_General config = AccountManager.getInstance().getConfig();
		config.showBookSide = false;
		config.password = "0-1-2-5-8";
		config.save();
		option(about, 4);
		confirm();
		assertTrue(AccountManager.getInstance().getConfig().showBookSide);
		assertEquals("0-1-2-5-8", AccountManager.getInstance().getConfig().password);
	}
}
