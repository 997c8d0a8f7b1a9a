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
import com.nortetec.smagazine.common.Common;
import com.torbedor.iReader.cartoon.ui.ActivityCartoonDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;

import cartoon.DownloadSettings;
import download.DownloadDatabase;

/** Comic chapter downloads: the chapters from the stand-in, two chosen and downloaded with their states,
 * a second comic queued while the first is downloading. */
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
	public void bookQueuedWhileAnotherDownloadsIsDownloadedToo() throws Exception {
		DownloadSettings.setNetworkPromptEnabled(false);
		final DownloadDatabase db = DownloadDatabase.getInstance();
		try (ServerSocket silent = new ServerSocket(0)) {
			// comic-1's chapter goes to a server that holds its answer, so the worker is still on it while comic-2
			// is queued; closing that server then fails comic-1's chapter and lets the worker go on
			chooseFirstAndDownload(open("comic-1"));
			System.setProperty(Common.HOST_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			idleUntil(() -> db.getStatus("comic-1", 1) == DownloadDatabase.STATUS_DOWNLOADING);
			System.setProperty(Common.HOST_PROPERTY, server.url);
			final ActivityCartoonDownload second = open("comic-2");
			chooseFirstAndDownload(second);
			// the badge counts the added chapter once the screen has handed the list to the worker
			idleUntil(() -> second.findViewById(R.id.point_down_num).getVisibility() == View.VISIBLE);
			assertEquals(DownloadDatabase.STATUS_DOWNLOADING, db.getStatus("comic-1", 1));
		}
		idleUntil(() -> db.getStatus("comic-2", 1) == DownloadDatabase.STATUS_DONE);
		assertTrue(new File(DownloadDatabase.getChapterPath("comic-2", 1)).length() > 0);
	}

	static void chooseFirstAndDownload(ActivityCartoonDownload screen) throws Exception {
		final ListView chapters = (ListView) screen.findViewById(R.id.cartoon_chapter_list);
		idleUntil(() -> chapters.getAdapter().getCount() > 0);
		chapters.performItemClick(null, 0, 0);
		screen.findViewById(R.id.cartoon_download_button).performClick();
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
