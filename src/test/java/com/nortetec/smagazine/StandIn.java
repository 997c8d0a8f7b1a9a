package com.nortetec.smagazine;

import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.engine.DataEngineContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/** Runs the stand-in server (stubs/server/server.py) on a free port and points the app at it. */
public final class StandIn implements AutoCloseable {
	public final String url;
	private final Process process;

	private StandIn(String url, Process process) {
		this.url = url;
		this.process = process;
	}

	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Starts the server, waits until it answers and sets the bootstrap host property. */
	public static StandIn start() throws IOException, InterruptedException {
		int port = freePort();
		new File("target").mkdirs();
		Process p = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
		StandIn server = new StandIn("http://127.0.0.1:" + port, p);
		for (int i = 0; i < 100; i++) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(server.url + "/config/list").openConnection();
				if (c.getResponseCode() == 200) {
					System.setProperty(Common.HOST_PROPERTY, server.url);
					return server;
				}
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		p.destroy();
		throw new IOException("stand-in server did not answer, see target/stand-in.log");
	}

	/** Drops the engine singleton so the next test builds it on its own application and looper. */
	public static void resetEngine() throws ReflectiveOperationException {
		Field f = DataEngineContext.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		DataEngineContext engine = (DataEngineContext) f.get(null);
		if (engine != null) {
			engine.uninit();
		}
		f.set(null, null);
	}

	@Override
	public void close() {
		System.clearProperty(Common.HOST_PROPERTY);
		process.destroy();
	}
}
