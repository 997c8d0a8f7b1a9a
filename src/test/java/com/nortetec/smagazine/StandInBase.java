package com.nortetec.smagazine;

import android.app.Application;

import com.nortetec.smagazine.common.Common;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run against the stand-in server: one server for the test class, the bootstrap host
 * pointed at it before each test, and the engine singleton dropped after each.
 */
public abstract class StandInBase {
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
}
