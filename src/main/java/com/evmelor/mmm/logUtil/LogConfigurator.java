/*
 * Sets up log4j on Android so that root logger output goes to a per-device file through a
 * CheckinDailyRollingFileAppender using EncodePatternLayout. The constructors set defaults and get
 * the shared DeviceInfo and Settings instances. configure builds the file path, creates the file,
 * resets log4j, attaches the appender and starts the service named in an intent, passing it the
 * log directory and server URL. The other public methods pass user id, channel, security level and
 * server URL through to Settings. After configure has run, setUserId can ask the appender to write
 * its header again.
 */
package com.evmelor.mmm.logUtil;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;

public class LogConfigurator {

	public static final String TAG = "LogConfigurator";

	/**
	 * Created by configureFileAppender; it stays null until configure reaches that step, which
	 * setUserId checks.
	 */
	private CheckinDailyRollingFileAppender rollingFileAppender;

	private Level mRootLevel = Level.INFO;
	private String mFilePattern = "%d{yyyy-MM-dd HH:mm:ss} %m%n";
	private String mLogCatPattern = "%m%n";
	private String mFileName = null;
	private String mLogServerUrl = "";
	private int mMaxBackupSize;
	private long mMaxFileSize;
	private boolean mImmediateFlush = true;
	/**
	 * When true, configureInternal clears all existing log4j configuration first, so appenders
	 * added by an earlier configure call are dropped.
	 */
	private boolean mResetConfiguration = true;
	private boolean mInternalDebugging = false;
	/**
	 * Set only after a successful configure. It gates the header rewrite in setUserId.
	 */
	private boolean mInitComplete = false;
	private DeviceInfo mDeviceInfo;
	private Settings mSettings;

	private Context mContext;

	/**
	 * mFileName starts as the package name, and configure later replaces it with the full file
	 * path.
	 */
	public LogConfigurator(Context context) {
		mContext = context;
		mMaxBackupSize = ConfigConstants.DEFAULT_MAX_LOG_FILE_NUM;
		mMaxFileSize = ConfigConstants.DEFAULT_MAX_LOG_FILE_SIZE;// 512KB
		mFileName = mContext.getApplicationInfo().packageName;
		mDeviceInfo = DeviceInfo.self(mContext);
		mSettings = Settings.self(mContext);

	}

	public LogConfigurator(Context context, String fileName) {
		this(context);
		setFileName(fileName);
	}

	public LogConfigurator(Context context, String fileName, Level rootLevel) {
		this(context, fileName);
		setRootLevel(rootLevel);
	}

	public LogConfigurator(Context context, String fileName, Level rootLevel, String filePattern) {
		this(context, fileName);
		setRootLevel(rootLevel);
		setFilePattern(filePattern);
	}

	public LogConfigurator(Context context, String fileName, int maxBackupSize, long maxFileSize, String filePattern, Level rootLevel) {
		this(context, fileName, rootLevel, filePattern);
		setMaxBackupSize(maxBackupSize);
		setMaxFileSize(maxFileSize);
	}

	/**
	 * Returns false only when Utils.getLogRootDir gives an empty directory. The directory is
	 * joined with no separator, so it must end with one. The path is dir + package + "-" + IMEI,
	 * falls back to the device id, and finally to dir + mFileName. Example: dir "/x/logs/",
	 * package "a.b" and IMEI "123" give "/x/logs/a.b-123".
	 */
	public boolean configure() {
		boolean isLogFileConfigure = false;
		String fileName = mContext.getApplicationInfo().packageName;
		Log.d(TAG, "congiture in LogConfigurator");

        String logFileDir= Utils.getLogRootDir(mContext);;

		if (!TextUtils.isEmpty(logFileDir)) {
			String logFileFullName = logFileDir + fileName + "-";

			if (!TextUtils.isEmpty(mDeviceInfo.getImei()) && !("-".equals(mDeviceInfo.getImei()))) {
				String tmpName = mDeviceInfo.getImei();
				Log.d(TAG, "IMEI=" + tmpName);
				logFileFullName += tmpName;
			} else if (!TextUtils.isEmpty(mDeviceInfo.getDeviceId()) && !("-".equals(mDeviceInfo.getDeviceId()))) {
				String tmpName = mDeviceInfo.getDeviceId();
				Log.d(TAG, "DeviceId=" + tmpName);
				logFileFullName += tmpName;
			} else {
				logFileFullName = logFileDir + mFileName;//应用自定名称
			}

			Log.d(TAG, "Log File Name=" + logFileFullName);

			if (null != mDeviceInfo && !"".equals(logFileFullName)) {
				File file = new File(logFileFullName);
				if (!file.exists()) {
					File dirFile = file.getParentFile();
					// Creates missing parent directories before the file. A failed mkdirs or
					// createNewFile only leaves the file uncreated, and configuration continues.
					if (dirFile.exists() || !dirFile.exists() && dirFile.mkdirs()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				setFileName(logFileFullName);
				setRootLevel(mRootLevel);
				Log.d(TAG, "File Name: " + file.getName() + ", level:" + Level.ERROR);
				// Sets the logger named after the file's own name (for example "a.b-123") to
				// ERROR. This is a separate logger from root.
				this.setLevel(file.getName(), Level.ERROR);
				setImmediateFlush(true);
				// Must follow setFileName and setImmediateFlush, because the appender is built
				// from those values.
				configureInternal();

				mInitComplete = true;
				if(mContext != null) {
                    // Gives the service the directory that holds the log file and the server URL
                    // currently in Settings.
                    Intent intent=new Intent();
				    intent.setClassName(mContext, "com.evmelor.log4j.service.LogManagerService");
                    intent.putExtra(ConfigConstants.KEY_LOG_FILE_DIR, file.getParent());
					intent.putExtra(ConfigConstants.KEY_LOG_SERVER_URL, Settings.getDataLogServerUrl());
                    mContext.startService(intent);

                }
				isLogFileConfigure =  true;
			} else {
				Log.e(TAG, "Device info or logfile is generated failedly.");
			}
		}

		return isLogFileConfigure;
	}

    /**
     *internal set configure
     */
	private void configureInternal() {
		// Resetting before the appender is added leaves the new appender as the only one on root.
		// The root level is applied last.
		final Logger root = Logger.getRootLogger();

		if (isResetConfiguration()) {
			LogManager.getLoggerRepository().resetConfiguration();
		}

		LogLog.setInternalDebugging(isInternalDebugging());

		configureFileAppender();
		root.setLevel(getRootLevel());
	}

	private void configureFileAppender() {
		Log.d(TAG, "configureFileAppender");
		Logger root = Logger.getRootLogger();

		Layout fileLayout = new EncodePatternLayout(getFilePattern());

		try {
			// Wraps the IOException in a RuntimeException, so a file the appender cannot open
			// makes configure throw instead of returning false.
			rollingFileAppender = new CheckinDailyRollingFileAppender(fileLayout, getFileName(), mContext, DeviceInfo.self(mContext), getLogServerUrl());
		} catch (IOException e) {
			throw new RuntimeException("Exception configuring log system", e);
		}

		rollingFileAppender.setImmediateFlush(isImmediateFlush());

		root.addAppender(rollingFileAppender);

	}

	public void setSecurityLevel(int level) {
		if(mSettings != null) {
			mSettings.setSecurityLevel(level);
		}
	}

	/**
	 * Returns -1 only when Settings was not obtained; otherwise it returns the level from the
	 * static Settings accessor.
	 */
	public int getSecurityLevel() {
		int vSecurityLevel = -1;
		if(mSettings != null) {
			vSecurityLevel = Settings.getSecurityLevel();
		}
		return vSecurityLevel;
	}
    /**
     * Stores the id. If configure has finished and Settings reports that the security level
     * changed, it also asks the appender to write its header again.
     */
    public void setUserId(String userid) {
        if(mSettings!=null)
        {
            mSettings.setUserId(userid);
        }
		if((mInitComplete) && (rollingFileAppender != null)&&(Settings.getSecurityLevelChange())) {
			rollingFileAppender.appendHeader();
		}
	}

	/**
	 * Returns null only when Settings was not obtained.
	 */
	public String getUserId() {
		String userid = null;
		if(mSettings != null) {
			userid = Settings.getUserId();
		}
        return userid;


	}

	public void setChannelId(String channelId) {
		if(mSettings != null) {
			mSettings.setChannelId(channelId);
		}
	}

	public String getChannelId() {
		String channelId = null;
		if(mSettings != null) {
			channelId = Settings.getChannelId();
		}
		return channelId;
	}

	/**
	 * Returns "" when Settings was not obtained.
	 */
	public String getLogServerUrl() {
		String dataLogServer = "";
		if(mSettings != null) {
			dataLogServer = Settings.getDataLogServerUrl();
		}
		return dataLogServer;
	}

	public void setLogServerUrl(String url) {
		if(mSettings != null) {
			mSettings.setDataLogServer(url);
		}
	}

	/**
	 * log4j's getLogger creates the named logger if it does not exist yet.
	 */
	private void setLevel(String loggerName, Level level) {
		Logger.getLogger(loggerName).setLevel(level);
	}

	private Level getRootLevel() {
		Log.d(TAG, "Root Level:" + mRootLevel);
		return mRootLevel;
	}

	private void setRootLevel(Level rootLevel) {
		mRootLevel = rootLevel;
	}

	private String getFilePattern() {
		return mFilePattern;
	}

	private void setFilePattern(String filePattern) {
		mFilePattern = filePattern;
	}

	private String getLogCatPattern() {
		return mLogCatPattern;
	}

	private void setLogCatPattern(String logCatPattern) {
		this.mLogCatPattern = logCatPattern;
	}

	private String getFileName() {
		return mFileName;
	}

	private void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	private int getMaxBackupSize() {
		return mMaxBackupSize;
	}

	private void setMaxBackupSize(int maxBackupSize) {
		this.mMaxBackupSize = maxBackupSize;
	}

	private long getMaxFileSize() {
		return mMaxFileSize;
	}

	private void setMaxFileSize(long maxFileSize) {
		this.mMaxFileSize = maxFileSize;
	}

	private boolean isImmediateFlush() {
		return mImmediateFlush;
	}

	private void setImmediateFlush(boolean immediateFlush) {
		this.mImmediateFlush = immediateFlush;
	}

	private void setResetConfiguration(boolean resetConfiguration) {
		this.mResetConfiguration = resetConfiguration;
	}

	private boolean isResetConfiguration() {
		return mResetConfiguration;
	}

	private void setInternalDebugging(boolean internalDebugging) {
		this.mInternalDebugging = internalDebugging;
	}

	private boolean isInternalDebugging() {
		return mInternalDebugging;
	}

}
