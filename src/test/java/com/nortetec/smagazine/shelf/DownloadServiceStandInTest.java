package com.nortetec.smagazine.shelf;

import static com.nortetec.smagazine.shelf.ShelfStandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.utils.CommonUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Issue downloads through DownloadService as the store and bookshelf screens start them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceStandInTest extends StandInBase {

	private static void start(ServiceController<DownloadService> service, String url, BookShelfMagazine bsm) {
		Bundle bundle = new Bundle();
		bundle.putString("downlaod_url", url);
		bundle.putSerializable("downlaod_obj", bsm);
		service.withIntent(new Intent().putExtras(bundle)).startCommand(0, 1);
	}

	@Test
	public void formalResumedWithRangeAndTrialDownloadUnzipAndReport() throws Exception {
		network(app, ConnectivityManager.TYPE_WIFI);
		DataEngineContext engine = DataEngineContext.getInstance(app);
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		// Formal issue 10101: half of its package is already on disk from an earlier, interrupted download.
		BookShelfMagazine formal = CommonUtils.getBSMBySMI(app, item(engine, 101, 10101));
		String mixUrl = CommonUtils.getValidItemUrl(app, formal.getOnlineMixPath());
		byte[] zip;
		try (InputStream in = new URL(mixUrl).openStream()) {
			zip = in.readAllBytes();
		}
		new File(formal.getFileName()).getParentFile().mkdirs();
		try (RandomAccessFile part = new RandomAccessFile(formal.getFileName(), "rw")) {
			part.write(zip, 0, zip.length / 2);
		}
		formal.setCurrentSize(zip.length / 2);
		formal.setCurrentState(2);
		engine.updateOrInsertDownloadInfo(formal);
		start(service, mixUrl, formal);
		// Trial of issue 10102 queued behind it.
		BookShelfMagazine trial = CommonUtils.getTrialDownloadInfo(app, item(engine, 101, 10102));
		trial.setCurrentTrialState(101);
		engine.updateOrInsertDownloadInfo(trial);
		start(service, CommonUtils.getValidItemUrl(app, trial.getTrialMixPath()), trial);

		waitFor(() -> stored(engine, 10101).getCurrentState() == 9 && stored(engine, 10102).getCurrentTrialState() == 108,
				30000);
		String formalDir = new File(formal.getFileName()).getParent();
		assertTrue(new File(formalDir, "mix.xml").isFile());
		assertTrue(new File(formalDir, "p3/pan.png").isFile());
		assertFalse("the package zip goes after unzip", new File(formal.getFileName()).exists());
		// State 9 comes after DownloadManager fetched each page package of the formal issue in turn.
		String log = new String(Files.readAllBytes(Paths.get("target/stand-in.log")), StandardCharsets.UTF_8);
		assertTrue(log.indexOf("/package/10101/p1.zip") < log.indexOf("/package/10101/p3.zip"));
		assertEquals(100, stored(engine, 10101).getDownloadPagesProgress());
		assertTrue(new File(new File(trial.getTrialFileName()).getParent(), "p2/clip.mp4").isFile());
		// The task announced each finished package; the service reports it to the server. (Here the broadcast
		// carries the live record, already past state 5 when it arrives; a device parcels it when sent.)
		assertEquals(2, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.nortetec.action.ACTION_MAGAZINE_DOWNLOAD_COMPLETE".equals(i.getAction())).count());
		formal.setCurrentState(5);
		app.sendBroadcast(new Intent("com.nortetec.action.ACTION_MAGAZINE_DOWNLOAD_COMPLETE")
				.putExtra("post_server_bookshelfmagazine", formal));
		waitFor(() -> reported("\"Kind\": \"download\"", "10101") && reported("clickdownload", "10102"), 10000);
		service.destroy();
	}

	@Test
	public void tooLittleStorageAndNoNetworkPauseTheTask() throws Exception {
		network(app, ConnectivityManager.TYPE_WIFI);
		DataEngineContext engine = DataEngineContext.getInstance(app);
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		// The harmless mistake the service checks: an issue larger than the free space is refused with 1005.
		BookShelfMagazine huge = CommonUtils.getBSMBySMI(app, item(engine, 103, 10301));
		huge.setMixLength(Long.MAX_VALUE / 2);
		huge.setCurrentState(2);
		start(service, CommonUtils.getValidItemUrl(app, huge.getOnlineMixPath()), huge);
		assertEquals(app.getString(R.string.space_not_enough_common), ShadowToast.getTextOfLatestToast());
		assertEquals(4, stored(engine, 10301).getCurrentState());
		assertEquals(0, ((DownloadService.SimpleBinder) service.get().onBind(null)).getTasksCount());

		// Without any network the queued issue waits paused.
		BookShelfMagazine free = CommonUtils.getBSMBySMI(app, item(engine, 103, 10301));
		network(app, -1);
		free.setCurrentState(2);
		start(service, CommonUtils.getValidItemUrl(app, free.getOnlineMixPath()), free);
		assertEquals(app.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
		assertEquals(4, stored(engine, 10301).getCurrentState());

		// The network-state broadcast saying "none" reaches the service's receiver without harm.
		app.sendBroadcast(new Intent("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE").putExtra("network_state", 0),
				"com.nortetec.smagazine.permission.NETWORK_STATE_CHANGE");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		service.destroy();
	}

	private static boolean reported(String kind, String itemId) {
		try {
			for (String line : Files.readAllLines(Paths.get("/tmp/smagazine-stand-in-reports.jsonl"), StandardCharsets.UTF_8)) {
				if (line.contains(kind) && line.contains("\"ItemId\": " + itemId)) {
					return true;
				}
			}
		} catch (java.io.IOException e) {
			return false;
		}
		return false;
	}
}
