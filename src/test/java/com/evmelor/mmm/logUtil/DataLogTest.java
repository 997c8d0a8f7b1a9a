package com.evmelor.mmm.logUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLogTest {

	private File[] logDir(Application app) {
		File[] files = new File(Utils.getLogRootDir(app)).listFiles();
		Arrays.sort(files);
		return files;
	}

	@Test
	public void getlogWritesEventRowAfterDeviceHeader() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The app configures the data log at its start (MixPlayerApplication.onCreate).
		new LogInterface(app).getlog("searchMagazine", "a,b");

		File[] logs = logDir(app);
		assertEquals(1, logs.length);
		String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(text, text.matches("(?s)[-0-9: ]+,DeviceInfo,\\S+\n[-0-9: ]+,searchMagazine,a\u0001b\n"));
	}

	@Test
	public void configuresWhenThePhoneIdIsRefused() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without READ_PHONE_STATE, getDeviceId throws SecurityException.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertTrue(new LogConfigurator(app).configure());
	}

	@Test
	public void apostropheIsLoggedAsIs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new LogInterface(app).getlog("searchMagazine", "Reader's Digest");

		String text = new String(Files.readAllBytes(logDir(app)[0].toPath()), "UTF-8");
		assertTrue(text, text.endsWith(",searchMagazine,Reader's Digest\n"));
	}

	@Test
	public void fullLogFileRollsIntoZipForUpload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		char[] big = new char[ConfigConstants.DEFAULT_MAX_LOG_FILE_SIZE];
		Arrays.fill(big, 'x');
		new LogInterface(app).getlog(new String(big));

		File[] files = logDir(app);
		assertEquals(2, files.length);
		assertTrue(files[0].length() < 1024);
		assertTrue(files[1].getName().startsWith(files[0].getName() + ".") && files[1].getName().endsWith("zip"));
	}
}
