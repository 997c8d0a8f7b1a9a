package com.torbedor.iReader.plugin;

import static org.junit.Assert.*;

import com.nortetec.smagazine.StandInBase;
import com.torbedor.iReader.fileDownload.DownloadController;
import com.torbedor.iReader.fileDownload.DownloadInfo;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.tools.FileUtil;

import java.util.Collections;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plugin installs: packages downloaded from the stand-in are installed by PluginInstaller; one without its meta is refused. */
@RunWith(RobolectricTestRunner.class)
public class PluginInstallTest extends StandInBase {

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
