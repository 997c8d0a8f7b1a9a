/*
 * A background Android service that uploads zip files from a log directory to a log server.
 * onStartCommand resolves the directory and server URL from intent extras, falling back to Utils
 * and Settings. With a network available it queues one delayed EVENT_SEND on the LogSender
 * handler; without one it registers a connectivity receiver that retries later. The handler runs
 * HttpPostRequest on a new thread, which uploads each zip file, deletes the files answered "OK",
 * and stops the service when all of them pass. A repeating alarm set in onCreate restarts the
 * service every four hours.
 */
package com.evmelor.log4j.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.evmelor.mmm.logUtil.Settings;
import com.evmelor.mmm.logUtil.Utils;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.log4j.Logger;

public final class LogManagerService extends Service {
	private static final String TAG = "SLog4j_LogManagerService";
	private static final String MESSAGE_FILE_PATH = "dir";
	private static final String MESSAGE_SERVER = "server";
	private static final int EVENT_SEND = 1000;
	private static final int POST_INTERVAL_TIME = 4 * 60 * 60 * 1000; // 4 hours
	
	private final Logger logger = Logger.getLogger(LogManagerService.class);
	private LogSender mSender = null;
	/**
	 * This flag is static, so it is shared by every instance of the service; it is read and
	 * written only under the class lock.
	 */
	private static boolean mNetworkReceiverRegisted = false;
	private Context mContext = null;

	/**
	 * On any connectivity broadcast with a network available, this sends using the default
	 * directory and URL, not the values from the intent that led to registration.
	 */
	BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (Utils.hasAvailableNetwork(getApplicationContext())) {
				send();
			}
		}
	};

	public void onCreate() {
		super.onCreate();
		Log.d(TAG, " second OnCreate");
		initializeData();
	}

	/**
	 * Initialize the opertion class and alarm manager
	 */
	private void initializeData() {
		// The Handler's no-argument constructor binds to the calling thread's Looper, which for
		// onCreate is the main thread, so EVENT_SEND is handled there.
		mSender = new LogSender();
		mContext = getApplicationContext();
		// This must come after mContext is set, because setAlarmRepeat builds its PendingIntent
		// and AlarmManager from mContext.
		setAlarmRepeat();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "second onStartCommand");
		String logFileDir = null, logServerUrl = null;
		// The alarm's intent carries no extras, so for alarm starts the bundle is null and both
		// values come from the fallbacks below.
		final Bundle bundle = intent.getExtras();
		if (bundle != null) {
			logFileDir = bundle.getString("logFileDir");
			logServerUrl = bundle.getString("logServerUrl");
		}

		// if log server url or file directory is null or empty,
		// Log Service try to read it from Utils Class Again!
		if (TextUtils.isEmpty(logFileDir)) {
			logFileDir = Utils.getLogRootDir(getApplicationContext());
		}

		if (TextUtils.isEmpty(logServerUrl)) {
			logServerUrl = Settings.getDataLogServerUrl();
		}

		Log.d(TAG, "Receive Log File Name =" + logFileDir
				+ ", Log Server Url =" + logServerUrl);
		Log.d(TAG, "Push Log in Log Manager, Now, let's check Data Status!");
		if (TextUtils.isEmpty(logFileDir) || TextUtils.isEmpty(logServerUrl)) {
			Log.d(TAG, "no Log File.");
		} else if (Utils.hasAvailableNetwork(getApplicationContext())) {
			Bundle data = new Bundle();
			data.putString(MESSAGE_FILE_PATH, logFileDir);
			data.putString(MESSAGE_SERVER, logServerUrl);
			send(data);
		} else {
			Log.d(TAG, "onStartCommand, register Receiver because data network is unavaiable.");
			registerNetworkListener();
		}

		// With START_NOT_STICKY, the system does not recreate the service after killing it; the
		// repeating alarm starts it again instead.
		return START_NOT_STICKY;
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// The flag check inside makes this a no-op when the receiver was never registered.
		unRegisterNetworkListener();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	private void send() {
		Bundle bundle = new Bundle();
		bundle.putString(MESSAGE_FILE_PATH,
				Utils.getLogRootDir(getApplicationContext()));
		bundle.putString(MESSAGE_SERVER, Settings.getDataLogServerUrl());

		send(bundle);
	}

	/**
	 * Send a message to mSender.
	 * 
	 */
	private void send(Bundle data) {
		if (mSender != null) {
			// Only one EVENT_SEND may be pending at a time; a request arriving during the delay is
			// dropped along with its data bundle.
			if (!mSender.hasMessages(EVENT_SEND)) {
				final Message msg = mSender.obtainMessage(EVENT_SEND, null);
				msg.setData(data);
				// Math.random is in [0,1), so the delay runs from 1000 up to just under 21000 ms.
				// For example, 0.5 gives 1000 * (1 + 10) = 11000 ms.
				int sendDelay = (int) (1000.0 * ( 1 + Math.random() * 20 )); // 1~21 seconds
				mSender.sendMessageDelayed(msg, sendDelay);
			}
		}
	}

	/**
	 * Check if there are anyone zip files.
	 * 
	 * @return boolean true : yes have zip files false: no zip file
	 */
	private boolean haveZipLogFile(final File fileDir) {
		boolean ret = false;
		if (fileDir != null) {
			// This matches any name ending in "zip" with or without a dot, for example "a.zip" and
			// also "azip".
			File[] zips = fileDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith("zip");
				}
			});

			if ((zips != null) && (zips.length > 0)) {
				ret = true;
			}
		}
		Log.d(TAG, "Log Manager, haveZipLogFile =" + ret);
		return ret;
	}

	/**
	 * Post the zip file, to server. then delete it.
	 * 
	 * @param fileDir
	 * @param logServerUrl
	 * @return
	 */
	private boolean uploadZipLogFile(final File fileDir, String logServerUrl) {
		// With nothing to upload this returns true early, so it neither unregisters the receiver
		// nor stops the service.
		if ((fileDir == null) || (!fileDir.exists())
				|| TextUtils.isEmpty(logServerUrl)) {
			return true;
		}

		File[] zips = fileDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith("zip");
			}
		});

		String ret = "OK";
		boolean isPostAllPass = true;
		Log.d(TAG, "Log Manager Service, begin post zip file to Server!");
		if (zips != null) {
			Log.d(TAG, "zips length: "+zips.length);
			for (File zip : zips) {
				Log.d(TAG, "zip file length:"+zip.length());
				if ((zip != null) && (zip.exists())) {
					// Each EVENT_SEND starts its own thread, and this lock on the service instance
					// keeps their uploads from running concurrently.
					synchronized (this) {
						// Files under 1024 bytes go through postFile, and larger ones through
						// uploadFile; for example, an 800-byte zip uses postFile.
						if (zip.length() < 1024) {
							Log.d("LogManagerService", "postFile");
							ret = Utils.postFile(mContext, zip, logServerUrl);
						} else {
							Log.d("LogManagerService", "uploadFile");
							ret=Utils.uploadFile(mContext, zip, logServerUrl);
						}
						Log.d(TAG, "PostFile result ------->" + ret);

						// Only the exact string "OK" counts as success and deletes the file. Any
						// other result keeps the file for a later attempt and marks the run as not
						// fully passed.
						if (ret.equals("OK")) {
							zip.delete();
							Log.d(TAG, "Log Manager Service, Posted File successfully, String ret = "
									+ ret + ", zip file =" + zip + "is deleted.");
						} else {
							isPostAllPass = false;
							Log.d(TAG, "Log Manager Service, Posted File failedly, String ret = "
									+ ret + ", zip file =" + zip);
						}
					}
				}
			}
		}
		
		// Teardown happens only when every zip passed or none were found. Otherwise the service
		// keeps running, along with any registered receiver, until a later attempt succeeds.
		if (isPostAllPass) {
			unRegisterNetworkListener();
			stopSelf();
		}

		return isPostAllPass;
	}

	/**
	 * Captures the directory and URL from the message bundle when constructed, then uploads on
	 * whatever thread runs it.
	 */
	class HttpPostRequest implements Runnable {
		private String mFileDir = null;
		private String mLogServerUrl = null;

		public HttpPostRequest(final Bundle data) {
			Log.d(TAG, "Log Manager Service. HttpRequest Thread created successfully.");
			if (data != null) {
				mFileDir = data.getString(MESSAGE_FILE_PATH);
				mLogServerUrl = data.getString(MESSAGE_SERVER);
				Log.d("LogManagerService", "FileDir: " + mFileDir);
				Log.d("LogManagerService", "LogServerUrl: " + mLogServerUrl);
			}
		}

		public void run() {
			// Post the zip file to server and delete it.
			File logFile = new File(mFileDir);
			File logDir = null;
			// A file path resolves to its parent directory and a directory is used as is. A path
			// that exists as neither leaves logDir null, so nothing is uploaded.
			if(logFile.isFile()){
				if (logFile != null) {
					try {
						logDir = logFile.getParentFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if(logFile.isDirectory()){
				logDir = logFile;
			}			

			if ((logDir != null) && (logDir.exists())) {
				// haveZipLogFile feeds only this log line; the upload below runs either way.
				Log.d(TAG, "File directory: " + logFile.getPath()
						+ "____has zip log file: " + haveZipLogFile(logDir));
				Log.d(TAG, "Log Manager Service, Now, let's post zip file to Server!");
				uploadZipLogFile(logDir, mLogServerUrl);
			}
		}
	};

	/**
	 * HttpPost handler. send message to HttpPostRequest Thread to do the HTTP
	 * post operation.
	 * 
	 */
	class LogSender extends Handler {

		public LogSender() {
			super();
			Log.d(TAG, "Log Manager Service Handler created successfully.");
		}

		/**
		 * This runs on the Looper thread and only starts a worker thread, so the network upload
		 * stays off that thread.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_SEND:
				Log.d(TAG, "Log Manager Service Handler handles EVENT_SEND now");
				// When this setting returns false, the message is consumed, nothing is uploaded
				// and no retry is scheduled here.
				if (Settings.getNetworkTipsStatusWifi(mContext)) {
					Log.d(TAG, "network tips: " + Settings.getNetworkTipsStatusWifi(mContext));
					new Thread(new HttpPostRequest(
							msg.getData())).start();
				} else {
					Log.d(TAG, "network tips: " + Settings.getNetworkTipsStatusWifi(mContext));
				}
				break;
			default:
				Log.w(TAG, "Unknown Event in Log Manager Handler's HandleMessage().");
			}
		}
	}

	/**
	 * Register Network Listener, if network status changes, mIntentReceiver
	 * will be notified.
	 */
	private void registerNetworkListener() {
		// The class lock matches the static flag, so a check and update made from any instance
		// cannot interleave with another.
		synchronized (LogManagerService.class) {
			if (!mNetworkReceiverRegisted) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(mIntentReceiver, intentFilter);
				mNetworkReceiverRegisted = true;
			}
		}
	}

	private void unRegisterNetworkListener() {
		synchronized (LogManagerService.class) {
			if (mNetworkReceiverRegisted) {
				Log.d(TAG, "unregister Receiver.");
				unregisterReceiver(mIntentReceiver);
				mNetworkReceiverRegisted = false;
			}
		}
	}
	
	private void setAlarmRepeat(){
		Intent intent = new Intent();
        intent.setClass(mContext, LogManagerService.class);
        // Request code 0 with a matching intent yields the same PendingIntent each time, so the
        // cancel below removes any earlier alarm and repeated onCreate calls do not stack alarms.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, 
                        PendingIntent.FLAG_UPDATE_CURRENT);
        // The first trigger is 4 * 60 * 60 * 1000 = 14,400,000 ms after now, measured on the
        // elapsed-realtime clock.
        long firstTriggerTime = POST_INTERVAL_TIME + SystemClock.elapsedRealtime();
        AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // ELAPSED_REALTIME does not wake the device; an alarm that comes due during sleep fires at
        // the next wake-up.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, firstTriggerTime,
                POST_INTERVAL_TIME, pendingIntent);
	}
	
	private void cancelAlarmRepeat() {
        // Builds the same PendingIntent as setAlarmRepeat so that cancel matches the repeating
        // alarm set there.
        Intent intent = new Intent();
        intent.setClass(mContext, LogManagerService.class);
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, 
                    PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
