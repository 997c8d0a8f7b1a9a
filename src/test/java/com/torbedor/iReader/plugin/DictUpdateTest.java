package com.torbedor.iReader.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.nortetec.smagazine.StandInBase;

import dict.DictHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dictionary update: the data file is fetched when the stand-in's version is newer; a bad version leaves it. */
@RunWith(RobolectricTestRunner.class)
public class DictUpdateTest extends StandInBase {

	static int checks() throws Exception {
		return new JSONArray(get(server.url + "/stand-in/reports/dictfile")).length();
	}

	static void setVersion(String version) throws Exception {
		post(server.url + "/stand-in/dict", "{\"Version\": \"" + version + "\"}");
	}

	@Test
	public void newerVersionIsDownloadedAndBadVersionLeavesTheFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dir = Files.createTempDirectory("dict").toFile();
		File xml = new File(dir, "dmdata-iciba.xml");

		setVersion("4");
		DictHelper.init(dir.getPath(), true);
		for (int i = 0; i < 200 && !xml.exists(); i++)
			Thread.sleep(20);
		String fetched = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
		assertTrue(fetched, fetched.contains("<dmdata version=\"4\">") && fetched.contains("杂志"));
		for (int i = 0; i < 100 && context.getSharedPreferences("iciba", 0).getLong("check_time", 0) == 0; i++)
			Thread.sleep(20);
		assertTrue(context.getSharedPreferences("iciba", 0).getLong("check_time", 0) > 0);
		Thread.sleep(100);
		boolean told = false;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			told |= "ICIBA.XML.FILE.UPDATE".equals(intent.getAction());
		assertTrue(told);

		// three days later a version check that reads no number leaves the file and the check time
		context.getSharedPreferences("iciba", 0).edit().putLong("check_time", 1).commit();
		setVersion("5x");
		int before = checks();
		DictHelper.init(dir.getPath(), true);
		for (int i = 0; i < 200 && checks() == before; i++)
			Thread.sleep(20);
		Thread.sleep(300);
		assertEquals(fetched, new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8));
		assertEquals(1, context.getSharedPreferences("iciba", 0).getLong("check_time", 0));
	}
}
