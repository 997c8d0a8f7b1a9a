/*
 * Writes one INFO record to the log4j root logger per getlog call. Each argument has its commas
 * replaced with the control character 0x01 and its newlines with 0x02, so its text cannot add
 * fields or lines. The arguments are then joined, each preceded by a comma.
 */
package com.evmelor.mmm.logUtil;

import android.content.Context;
import android.util.Log;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public class LogInterface {

	private final Logger mLog = Logger.getRootLogger();
	private LoggingEvent event;
	private String loglevel;

	public LogInterface(Context icontext) {

	}

	public void getlog(String... args) {
		if (mLog.isInfoEnabled()) {
			Log.d("interface", "getlog");
		}

		if (args != null) {
			StringBuffer sb = new StringBuffer();
			String regEx = "[,]";
			String regEx1 = "[\n]";
			for (String arg : args) {
				String ret = arg.replaceAll(regEx, String.valueOf((char) 0x01));
				String ret1 = ret.replaceAll(regEx1, String.valueOf((char) 0x02));
				sb.append(",").append(ret1);
			}

			// Nothing is logged when INFO is disabled on root, and no args at all yields an empty
			// message.
			if (mLog.isInfoEnabled() == true) {
				Log.d("mLog.isInfoEnabled() == true", sb.toString() + "");
				mLog.info(sb.toString());
			}
		}
	}

}
