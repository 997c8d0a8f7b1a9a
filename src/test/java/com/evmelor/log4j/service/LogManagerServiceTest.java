package com.evmelor.log4j.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evmelor.mmm.logUtil.Settings;
import com.evmelor.mmm.logUtil.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LogManagerServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> replies = new ArrayList<>();
	private final List<String> paths = new ArrayList<>();
	private HttpServer server;
	private String url;
	private File zip;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			String reply;
			synchronized (paths) {
				paths.add(ex.getRequestURI().getPath());
				reply = replies.isEmpty() ? "OK" : replies.remove(0);
			}
			int code = reply.matches("\\d+") ? Integer.parseInt(reply) : 200;
			byte[] body = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(code, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		File dir = new File(Utils.getLogRootDir(app));
		dir.mkdirs();
		zip = new File(dir, "app-1.2024-01-01.zip");
		try (OutputStream out = new FileOutputStream(zip)) {
			out.write("row".getBytes("UTF-8"));
		}
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void upload(String... serverReplies) {
		replies.addAll(Arrays.asList(serverReplies));
		Bundle data = new Bundle();
		data.putString("dir", zip.getParent());
		data.putString("server", url);
		Robolectric.setupService(LogManagerService.class).new HttpPostRequest(data).run();
	}

	@Test
	public void startedServiceUploadsZipAndDeletesItOnOk() throws Exception {
		app.getSharedPreferences("settings", 0).edit().putBoolean(Settings.NETWORK_TIPS_STATUS_WIFI, true).commit();
		Intent intent = new Intent(app, LogManagerService.class).putExtra("logFileDir", zip.getParent())
				.putExtra("logServerUrl", url);
		Robolectric.buildService(LogManagerService.class, intent).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(22, TimeUnit.SECONDS);
		for (int i = 0; i < 100 && zip.exists(); i++) {
			Thread.sleep(50);
		}
		assertFalse(zip.exists());
		assertEquals(Arrays.asList("/post"), paths);
	}

	@Test
	public void noUploadWhenNetworkTipsPrefIsOff() {
		Intent intent = new Intent(app, LogManagerService.class).putExtra("logServerUrl", url);
		Robolectric.buildService(LogManagerService.class, intent).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(22, TimeUnit.SECONDS);
		assertTrue(zip.exists());
		assertTrue(paths.isEmpty());
	}

	@Test
	public void configReplySetsLevelAndServerAndDeletesZip() {
		upload("CONFIG logLevel=2&checkinAddress=http%3A%2F%2F127.0.0.1%3A1%2Flog");
		assertFalse(zip.exists());
		assertEquals(2, Settings.getSecurityLevel());
		assertEquals("http://127.0.0.1:1/log", Settings.getDataLogServerUrl());
	}

	@Test
	public void retryReplyPostsAgainAndKeepsResultOfRetry() {
		upload("RETRY", "OK");
		assertEquals(Arrays.asList("/post", "/post"), paths);
		assertFalse(zip.exists());
	}

	@Test
	public void retriesAgainAfterAnUploadUsedUpItsRetries() {
		upload("RETRY", "RETRY", "RETRY", "RETRY");
		assertTrue(zip.exists());
		upload("RETRY", "OK");
		assertEquals(6, paths.size());
		assertFalse(zip.exists());
	}

	@Test
	public void serverErrorKeepsZip() {
		upload("500");
		assertTrue(zip.exists());
	}
}
