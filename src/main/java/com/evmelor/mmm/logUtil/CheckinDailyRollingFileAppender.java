package com.evmelor.mmm.logUtil;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Daily rolling log file (log4j rolls it at midnight), also rolled when it reaches
 * DEFAULT_MAX_LOG_FILE_SIZE. Every opened file starts with the DeviceInfo header row.
 * Rolled files are zipped beside the log file, where LogManagerService uploads them.
 */
public class CheckinDailyRollingFileAppender extends DailyRollingFileAppender {

	private static final String TAG = "SLog4j_CheckinAppender";
	private static final String DATE_PATTERN = "'.'yyyy-MM-dd";
	private static final String SIZE_ROLL_PATTERN = "'.'yyyy-MM-dd-HHmmssSSS";

	private Context mContext;
	private DeviceInfo mDeviceInfo;

	public CheckinDailyRollingFileAppender(Layout layout, String filename, Context context, DeviceInfo deviceInfo,
			String serverUrl) throws IOException {
		super(layout, filename, DATE_PATTERN);
		mContext = context;
		mDeviceInfo = deviceInfo;
		// the super constructor opened the file before the device info was known
		appendHeader();
		dealRolledFiles();
	}

	/**
	 * Writes the device header row (DeviceInfo.toString()) into the current file.
	 */
	public synchronized void appendHeader() {
		if (mDeviceInfo == null || qw == null || layout == null) {
			return;
		}
		LoggingEvent event = new LoggingEvent(Logger.class.getName(), Logger.getRootLogger(), Level.INFO,
				"," + mDeviceInfo.toString(), null);
		qw.write(layout.format(event));
		qw.flush();
		if (mContext != null) {
			mContext.getSharedPreferences(ConfigConstants.CONFIG_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
					.putBoolean(Settings.PREF_SECURITY_LEVEL_CHANGE, false).commit();
		}
	}

	/**
	 * Called by log4j for the first file and again after each daily roll.
	 */
	@Override
	public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize)
			throws IOException {
		super.setFile(fileName, append, bufferedIO, bufferSize);
		appendHeader();
		dealRolledFiles();
	}

	@Override
	protected void subAppend(LoggingEvent event) {
		super.subAppend(event);
		if (fileName != null && new File(fileName).length() >= ConfigConstants.DEFAULT_MAX_LOG_FILE_SIZE) {
			closeFile();
			String rolledName = fileName + new SimpleDateFormat(SIZE_ROLL_PATTERN).format(new Date());
			if (!new File(fileName).renameTo(new File(rolledName))) {
				Log.e(TAG, "Failed to rename " + fileName + " to " + rolledName);
			}
			try {
				setFile(fileName, true, bufferedIO, bufferSize);
			} catch (IOException e) {
				errorHandler.error("setFile(" + fileName + ", true) call failed.");
			}
		}
	}

	/**
	 * Zips the rolled files (log file name + date suffix) when enabled, keeps at most
	 * DEFAULT_MAX_LOG_FILE_NUM of them and asks LogManagerService to upload new zips.
	 */
	private void dealRolledFiles() {
		if (fileName == null || mContext == null) {
			return;
		}
		File logFile = new File(fileName);
		File dir = logFile.getParentFile();
		final String prefix = logFile.getName() + ".";
		boolean zipped = false;
		if (ConfigConstants.ZIP_LOG_FILE_ENABLE_MODE) {
			File[] rolled = dir.listFiles(new FilenameFilter() {
				public boolean accept(File d, String name) {
					return name.startsWith(prefix) && !name.endsWith(ConfigConstants.LOG_ZIP_FILE_SUFFIX);
				}
			});
			for (int i = 0; rolled != null && i < rolled.length; i++) {
				File zip = new File(dir, rolled[i].getName() + "." + ConfigConstants.LOG_ZIP_FILE_SUFFIX);
				try {
					ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
					try {
						Utils.zipFiles(zos, "", rolled[i]);
					} finally {
						zos.close();
					}
					rolled[i].delete();
					zipped = true;
				} catch (IOException e) {
					Log.e(TAG, "zip " + rolled[i] + " failed", e);
					zip.delete();
				}
			}
		}

		File[] kept = dir.listFiles(new FilenameFilter() {
			public boolean accept(File d, String name) {
				return name.startsWith(prefix);
			}
		});
		if (kept != null && kept.length > ConfigConstants.DEFAULT_MAX_LOG_FILE_NUM) {
			Arrays.sort(kept, new Comparator<File>() {
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			for (int i = 0; i < kept.length - ConfigConstants.DEFAULT_MAX_LOG_FILE_NUM; i++) {
				kept[i].delete();
			}
		}

		if (zipped) {
			Intent intent = new Intent();
			intent.setClassName(mContext, "com.evmelor.log4j.service.LogManagerService");
			intent.putExtra(ConfigConstants.KEY_LOG_FILE_DIR, dir.getPath());
			// the log server as Settings holds it now (the config reply sets it after the appender is made)
			intent.putExtra(ConfigConstants.KEY_LOG_SERVER_URL, Settings.getDataLogServerUrl());
			mContext.startService(intent);
		}
	}
}
