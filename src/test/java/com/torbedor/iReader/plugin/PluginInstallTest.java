package com.torbedor.iReader.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nortetec.smagazine.StandIn;
import com.nortetec.smagazine.common.Common;
import com.torbedor.iReader.fileDownload.DownloadController;
import com.torbedor.iReader.fileDownload.DownloadInfo;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.tools.FileUtil;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plugin installs: packages downloaded from the stand-in are installed by PluginInstaller; one without its meta is refused. */
@RunWith(RobolectricTestRunner.class)
public class PluginInstallTest {
	private static StandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandIn.start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static DownloadTask downloadAndInstall(String pluginId, int version) throws Exception {
		final DownloadTask task = new DownloadTask(8, PluginUtil.getZipPath(pluginId), 0,
				"http://api.example/plugin/package/" + pluginId + "-" + version + ".zip", "", pluginId, "", "", "", "",
				version, "", true, null);
		task.silent = true;
		DownloadController.getInstance().addTask(task);
		DownloadController.getInstance().start(task.filePath);
		idleUntil(() -> task.extra.status == DownloadInfo.STATUS_DONE);
		task.extra.status = DownloadInfo.STATUS_RUNNING;
		PluginInstaller.getInstance().install(PluginFactory.createPlugin(pluginId), task);
		idleUntil(() -> !PluginInstaller.getInstance().isInstalling(PluginFactory.createPlugin(pluginId)));
		return task;
	}

	@Test
	public void packagesInstallAndABrokenOneIsRefused() throws Exception {
		System.setProperty(Common.HOST_PROPERTY, server.url);
		DownloadTask wifi = downloadAndInstall("pluginwebdiff_wifi", 2);
		assertEquals(DownloadInfo.STATUS_DONE, wifi.extra.status);
		assertEquals(2.0, PluginManager.getPluginVersion("pluginwebdiff_wifi"), 0);
		assertFalse(FileUtil.isExist(wifi.filePath));
		assertTrue(((PluginWithDependencies) PluginFactory.createPlugin("pluginwebdiff_wifi")).isInstalled());

		downloadAndInstall("pluginwebdiff_club", 3);
		PluginWithDependencies club = (PluginWithDependencies) PluginFactory.createPlugin("pluginwebdiff_club");
		assertEquals("com.torbedor.iReader.ui.activity.ClubPlayerActivity", club.getApkInfo().getPageClass("main"));
		assertEquals(Collections.singletonMap("pluginwebdiff_wifi", 2.0), club.getDependencies());

		DownloadTask broken = downloadAndInstall("pluginwebdiff_broken", 1);
		assertEquals(DownloadInfo.STATUS_IDLE, broken.extra.status);
		assertFalse(PluginManager.isInstall("pluginwebdiff_broken"));
	}
}
