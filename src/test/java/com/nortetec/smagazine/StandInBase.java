package com.nortetec.smagazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nortetec.smagazine.common.Common;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run against the stand-in server: one server for the test class, the bootstrap host
 * pointed at it before each test, and the engine singleton dropped after each.
 */
public abstract class StandInBase {
	/** How far the main looper's clock moves on each round while a test waits for real work. */
	public static final Duration CLOCK_STEP = Duration.ofMillis(50);
	protected static StandIn server;
	protected final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandIn.start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Before
	public void pointAtServer() {
		System.setProperty(Common.HOST_PROPERTY, server.url);
	}

	@After
	public void dropEngine() throws Exception {
		StandIn.resetEngine();
	}

	/** Runs the main looper, its clock moved on by step each round, until done holds; fails after ten seconds. */
	public static void idleUntil(Duration step, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			if (done.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	public static void idleUntil(Callable<Boolean> done) throws Exception {
		idleUntil(Duration.ZERO, done);
	}

	/** The text that a GET of url answers. */
	public static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** POSTs body (UTF-8) to url; the server takes it (200), and the text of its answer comes back. */
	public static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Lets millis of real time pass, running the main looper with its clock moved on by CLOCK_STEP each 20 ms. */
	public static void idle(long millis) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		for (long t = 0; t < millis; t += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(CLOCK_STEP);
		}
	}
}
