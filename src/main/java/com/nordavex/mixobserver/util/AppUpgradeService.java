package com.nordavex.mixobserver.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.nordavex.mixobserver.GlobalSettingParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 程序升级：下载 GlobalSettingParameter.DOWNLOAD_APP_ADDRESS 指向的新版安装包到
 * GlobalSettingParameter.APP_DOWNLAOD_PATH，在通知栏显示进度，完成后打开安装界面。
 * Intent 参数：version_name（新版本号）、force_update（是否强制更新）。
 * 下载期间绑定的界面可通过 AppUpgradeBinder.getUpdateType() 得知是否强制更新。
 */
public class AppUpgradeService extends Service {

	public static final int UPDATE_TYPE_NORMAL = 0;
	public static final int UPDATE_TYPE_FORCE = 1;

	private static final int NOTIFICATION_ID = 0x5550;

	private final AppUpgradeBinder mBinder = new AppUpgradeBinder();
	private int mUpdateType = UPDATE_TYPE_NORMAL;
	private boolean mIsDownloading = false;
	private String mVersionName;
	private NotificationManager mNotificationManager;

	public class AppUpgradeBinder extends Binder {
		/**
		 * UPDATE_TYPE_FORCE（1）表示强制更新
		 */
		public int getUpdateType() {
			return mUpdateType;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 下载进行中再次启动时忽略新的请求
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && !mIsDownloading) {
			mIsDownloading = true;
			mVersionName = intent.getStringExtra("version_name");
			mUpdateType = intent.getBooleanExtra("force_update", false) ? UPDATE_TYPE_FORCE
					: UPDATE_TYPE_NORMAL;
			final String url = GlobalSettingParameter.DOWNLOAD_APP_ADDRESS;
			final File apk = new File(GlobalSettingParameter.APP_DOWNLAOD_PATH, "upgrade_"
					+ mVersionName + ".apk");
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean ok = download(url, apk);
					mIsDownloading = false;
					if (ok) {
						mNotificationManager.cancel(NOTIFICATION_ID);
						install(apk);
					} else {
						showNotification("新版本" + mVersionName + "下载失败", 0, false);
					}
					stopSelf();
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	private boolean download(String url, File apk) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File dir = apk.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			showNotification("正在下载新版本" + mVersionName, 0, true);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			long written = 0;
			int lastPercent = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				written += len;
				if (total > 0) {
					int percent = (int) (written * 100 / total);
					// 每 5% 刷新一次通知
					if (percent - lastPercent >= 5) {
						lastPercent = percent;
						showNotification("正在下载新版本" + mVersionName, percent, true);
					}
				}
			}
			out.flush();
			return total <= 0 || written == total;
		} catch (IOException e) {
			Util.printExceptionInfo(e);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Util.printExceptionInfo(e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String text, int percent, boolean ongoing) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(text)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing);
		if (ongoing) {
			builder.setProgress(100, percent, false);
		}
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
