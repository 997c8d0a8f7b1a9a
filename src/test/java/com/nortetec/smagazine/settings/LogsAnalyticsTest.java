package com.nortetec.smagazine.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evmelor.log4j.service.LogManagerService;
import com.evmelor.mmm.logUtil.Settings;
import com.evmelor.mmm.logUtil.Utils;
import com.nordavex.mixobserver.analytics.*;
import com.nordavex.mixobserver.db.MixSpssDbHelper;
import com.nordavex.mixobserver.util.Util;
import com.nortetec.smagazine.StandInBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The data-log upload and the analytics senders against the stand-in log and analytics servers. */
@RunWith(RobolectricTestRunner.class)
public class LogsAnalyticsTest extends StandInBase {

	@After
	public void tearDown() throws Exception {
		System.clearProperty(Util.ANALYTICS_HOST_PROPERTY);
	}

	private static String reports(String kind) throws Exception {
		return get(server.url + "/stand-in/reports/" + kind);
	}

	@Test
	public void logManagerUploadsZipsAndTakesTheServersLogLevel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File(Utils.getLogRootDir(app));
		dir.mkdirs();
		File zip = new File(dir, "events-1.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("events-1.log"));
			out.write("2014-05-01 10:00:00 enterApp\n".getBytes());
		}
		File stray = new File(dir, "events-2.log");
		new FileOutputStream(stray).close();
		app.getSharedPreferences("settings", 0).edit().putBoolean(Settings.NETWORK_TIPS_STATUS_WIFI, true).commit();
		Intent start = new Intent(app, LogManagerService.class).putExtra("logFileDir", dir.getPath())
				.putExtra("logServerUrl", server.url);
		Robolectric.buildService(LogManagerService.class, start).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
		idleUntil(() -> !zip.exists());
		assertTrue(reports("log").contains("events-1.zip"));
		assertEquals(Settings.SECURITY_LEVEL_NONE_ALLOWED, new Settings(app).getSecurityLevel());
		// only zips go up; a plain log file stays where it is
		assertTrue(stray.exists());
	}

	@Test
	public void logRolledAfterTheConfigReplyGoesUpAtOnceToItsLogServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("settings", 0).edit().putBoolean(Settings.NETWORK_TIPS_STATUS_WIFI, true).commit();
		// On a first start the log server is not known ("-") when the app configures the data log.
		assertEquals("-", Settings.getDataLogServerUrl());
		com.nortetec.smagazine.engine.DataEngineContext.getInstance(app).requestConfigs();
		idleUntil(() -> server.url.equals(Settings.getDataLogServerUrl()));
		char[] big = new char[com.evmelor.mmm.logUtil.ConfigConstants.DEFAULT_MAX_LOG_FILE_SIZE];
		java.util.Arrays.fill(big, 'x');
		new com.evmelor.mmm.logUtil.LogInterface(app).getlog(new String(big));
		Intent upload = null;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			upload = i; // the appender's, after the one of the app's start
		}
		Robolectric.buildService(LogManagerService.class, upload).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
		File dir = new File(Utils.getLogRootDir(app));
		idleUntil(() -> dir.list((d, name) -> name.endsWith("zip")).length == 0);
		assertTrue(reports("log").contains(dir.list()[0] + "."));
	}

	@Test
	public void offlineAnalyticsGoToThisMachineNotTheFixedLanAddress() throws Exception {
		assertEquals(server.url + "/clientinterface.ashx?action=spssoffline&data=",
				Util.toAnalyticsServer("http://192.168.11.24/clientinterface.ashx?action=spssoffline&data="));
		System.setProperty(Util.ANALYTICS_HOST_PROPERTY, server.url);
		assertTrue(new SpssOffline().sendJsonDataTest("[{\"type\":\"MagazineView\",\"magazineId\":\"7001\"}]"));
		assertTrue(reports("analytics").contains("MagazineView"));
	}

	private static int rows(String table) {
		try (android.database.Cursor c = new MixSpssDbHelper(RuntimeEnvironment.getApplication()).select(table)) {
			return c.getCount();
		}
	}

	@Test
	public void analyticsRowsAreStoredThenSentAndACrashIsLogged() throws Exception {
		System.setProperty(Util.ANALYTICS_HOST_PROPERTY, server.url);
		// without Wi-Fi the view and download rows wait in the store
		ViewAnalytics.getInstance().setJsonObject();
		ViewAnalytics.getInstance().sendJsonDataTest();
		DownloadAnalytics.getInstance().setJsonObject();
		DownloadAnalytics.getInstance().sendJsonDataTest();
		assertEquals(1, rows("view"));
		assertEquals(1, rows("download"));
		assertTrue(ViewAnalytics.getInstance().sendJsonDataTest("{viewData:[{\"itemId\":\"7001\"}]}"));
		assertTrue(DownloadAnalytics.getInstance().sendJsonDataTest("{downLoadInfo:[{\"percent\":\"100\"}]}"));
		SpssOnline.getInstance().setJsonObject();
		SpssOnline.getInstance().sendJsonDataTest();
		// on Wi-Fi MCI rows go up in twos, then leave the store
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(MCISpss.getInstance().sendJsonData("ContentPreviewUserTable"));
		assertEquals(1, rows("mcispss"));
		assertTrue(MCISpss.getInstance().sendJsonData("ContentDownloadUserTable"));
		assertEquals(0, rows("mcispss"));
		assertTrue(reports("analytics").matches("(?s).*downViewSave.*downLoadSave.*spssonline.*spss\\.ashx.*"));

		// a crash goes into the event log
		Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(crash instanceof com.nordavex.mixobserver.MixCrashHandler);
		crash.uncaughtException(Thread.currentThread(), new IllegalStateException("boom", new RuntimeException()));
		String log = "";
		for (File f : new File(Utils.getLogRootDir(RuntimeEnvironment.getApplication())).listFiles()) {
			log += f.isFile() ? new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8") : "";
		}
		assertTrue(log.contains("crash {") && log.contains("IllegalStateException"));
	}
}
