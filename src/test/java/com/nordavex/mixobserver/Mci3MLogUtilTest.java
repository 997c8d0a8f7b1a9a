package com.nordavex.mixobserver;

import static org.junit.Assert.assertTrue;

import com.nortetec.smagazine.common.Common;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Mci3MLogUtilTest {

	@Test
	public void printWritesLineIntoMciLogFile() throws Exception {
		Common.NEED_PRINT_MCI_LOG = true;
		try {
			Mci3MLogUtil.configure();
			File log = new File(Common.MCI_LOG_DIR + Common.MCI_LOG_NAME);
			new java.io.FileOutputStream(log).close();
			Mci3MLogUtil.getLogger(Mci3MLogUtilTest.class).print("open magazine 7");
			Mci3MLogUtil.getLogger(Mci3MLogUtilTest.class).print("below root level", null);

			String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			assertTrue(text, text.matches("(?s)[-0-9: ]+ open magazine 7\n[-0-9: ]+ below root level\n"));
		} finally {
			Common.NEED_PRINT_MCI_LOG = false;
		}
	}
}
