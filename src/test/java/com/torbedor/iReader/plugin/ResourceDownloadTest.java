package com.torbedor.iReader.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.fileDownload.DownloadController;
import com.torbedor.iReader.fileDownload.DownloadInfo;
import com.torbedor.iReader.fileDownload.DownloadPathResolver;
import com.torbedor.iReader.fileDownload.DownloadSF;
import com.torbedor.iReader.fileDownload.UIDownloadListener;
import com.torbedor.iReader.tools.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resource downloads: the list of a type from the stand-in is queued and downloaded, checked against its CRC; a package install is passed on. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest extends StandInBase {

	@Test
	public void mediaListIsQueuedAndDownloaded() throws Exception {
		// waves.mp3 is on the device already: it is queued as done and not fetched again
		String have = DownloadPathResolver.resolvePath("waves.mp3");
		new File(have).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(have)) {
			out.write("kept".getBytes());
		}
		final List<Object[]> loads = new ArrayList<Object[]>();
		new DownloadSF((result, infoes) -> loads.add(new Object[] {result, infoes})).loadSource(1);
		idleUntil(() -> !loads.isEmpty());
		assertEquals(UIDownloadListener.EVENT_DOWNLOAD_STATUS_CANCEL, loads.get(0)[0]);
		List<DownloadInfo> list = (List<DownloadInfo>) loads.get(0)[1];
		assertEquals(2, list.size());

		final List<String> events = new ArrayList<String>();
		DownloadController.getInstance().addListener((info, event) -> events.add(info.name + ":" + event));
		for (DownloadInfo info : list)
			DownloadController.getInstance().start(info.filePath);
		idleUntil(() -> list.get(0).extra.status == DownloadInfo.STATUS_DONE && events.size() == 3);
		assertEquals("[rain.mp3:4, rain.mp3:3, rain.mp3:4]", events.toString());
		assertEquals(list.get(0).size, String.valueOf(list.get(0).downloadedSize));
		assertTrue(new String(java.nio.file.Files.readAllBytes(new File(DownloadPathResolver.resolvePath("rain.mp3")).toPath()))
				.startsWith("stand-in resource rain.mp3"));
		assertEquals("kept", new String(java.nio.file.Files.readAllBytes(new File(have).toPath())));

		// listed with another CRC than its bytes have, the file is deleted and the download fails
		DownloadInfo rain = list.get(0);
		rain.extra.status = DownloadInfo.STATUS_IDLE;
		rain.crc = "1";
		FileUtil.deleteFile(rain.filePath);
		events.clear();
		DownloadController.getInstance().start(rain.filePath);
		idleUntil(() -> events.contains("rain.mp3:" + UIDownloadListener.EVENT_DOWNLOAD_ERROR));
		assertFalse(new File(rain.filePath).exists());
		FileUtil.deleteFile(have);
	}

	@Test
	public void packageInstallIsPassedOn() {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.office")));
		shadowOf(Looper.getMainLooper()).idle();
		Intent told = null;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.torbedor.iReader.download.Install".equals(intent.getAction()))
				told = intent;
		assertNotNull(told);
		assertEquals("com.example.office", told.getStringExtra("packageName"));
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("installed_packages", 0).contains("com.example.office"));
	}
}
