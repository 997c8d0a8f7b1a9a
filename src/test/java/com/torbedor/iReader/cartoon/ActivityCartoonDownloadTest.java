package com.torbedor.iReader.cartoon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.cartoon.ui.ActivityCartoonDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import download.DownloadDatabase;

/** Comic chapter downloads: the chapters from the stand-in, two chosen and downloaded with their states. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCartoonDownloadTest extends StandInBase {

	static ActivityCartoonDownload open(String bookId) {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(ActivityCartoonDownload.class, new Intent(app, ActivityCartoonDownload.class)
				.putExtra("bookId", bookId).putExtra("toType", 0).putExtra("url", "")).setup().get();
	}

	@Test
	public void chaptersChosenAndDownloaded() throws Exception {
		final ActivityCartoonDownload screen = open("comic-1");
		final ListView chapters = (ListView) screen.findViewById(R.id.cartoon_chapter_list);
		idleUntil(() -> chapters.getAdapter().getCount() == 3);
		chapters.performItemClick(null, 0, 0);
		chapters.performItemClick(null, 2, 2);
		screen.findViewById(R.id.cartoon_download_button).performClick();
		idleUntil(() -> DownloadDatabase.getInstance().contains("comic-1", 3));
		// on a mobile network the prompt asks first (after the adding's progress dialog); the user goes on
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> DownloadDatabase.getInstance().getTaskCount("comic-1") == 0);

		assertTrue(new File(DownloadDatabase.getChapterPath("comic-1", 1)).length() > 0);
		assertTrue(new File(DownloadDatabase.getChapterPath("comic-1", 3)).length() > 0);
		assertFalse(DownloadDatabase.getInstance().contains("comic-1", 2));
		screen.findViewById(R.id.cart_down_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView downloads = (ListView) screen.findViewById(R.id.cartoon_download_list);
		assertEquals(2, downloads.getAdapter().getCount());
		String done = screen.getString(R.string.cartoon_status_done);
		assertTrue(((TextView) downloads.getAdapter().getView(1, null, downloads)).getText().toString().endsWith(done));
		assertEquals(View.GONE, screen.findViewById(R.id.point_down_num).getVisibility());
	}

	@Test
	public void unknownComicShowsLoadError() throws Exception {
		final ActivityCartoonDownload screen = open("no-such-comic");
		final android.view.ViewGroup page = (android.view.ViewGroup) screen.findViewById(R.id.cartoon_chapter_list).getParent();
		final String error = screen.getString(R.string.cartoon_load_error);
		idleUntil(() -> error.equals(((TextView) page.getChildAt(0)).getText().toString()));
		assertEquals(0, ((ListView) screen.findViewById(R.id.cartoon_chapter_list)).getAdapter().getCount());
	}
}
