/*
 * Gives support-library FragmentActivity screens the same lifecycle tracking as the plain base,
 * and also gates downloads. The network broadcast drives the app-wide mbDownloadState flag and the
 * DownloadManager. States 0 and 2 cancel the current book resource download. State 0 also forbids
 * further downloading, while for states 1 and 2 a shown tip dialog's buttons decide whether
 * downloading may go on. The network listener is registered here with no subclass exception.
 */
package com.nortetec.smagazine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.download.DownloadManager;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.widget.CustomHoloLightDialog;
import com.tendcloud.tenddata.TCAgent;

import org.apache.log4j.Logger;

public class BaseFragmentActivity extends FragmentActivity {

	protected static final int DIALOG_NETWORK_TIPS = 1111;
	
	private final Logger s_log = Logger.getLogger(MixPlayerApplication.class);
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
	/**
	 * True only while resumed. Every live activity gets the broadcast, so only the one in front
	 * shows the tip.
	 */
	private boolean mIsResumed = false;
	/**
	 * Set by the screen receiver and read in onStop, so a stop caused by the screen going off
	 * counts as leaving the app.
	 */
	private boolean mScreenOn = true;
	protected boolean isCheckBoxChecked = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Joins the app-wide list that the tip dialog's Cancel button walks to finish every
		// screen.
		MixPlayerApplication.getInstance().listActivities.add(this);
		IntentFilter mScreenStateFilter = new IntentFilter();
		mScreenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		mScreenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenStateReceiver, mScreenStateFilter);
		
		IntentFilter mNetStateChangeFilter = new IntentFilter();
		mNetStateChangeFilter.addAction("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE");
		// Registered for every subclass. onDestroy unregisters it without a test, and the two must
		// keep matching because unregistering an unregistered receiver throws.
		registerReceiver(mNetStateChangeReceiver, mNetStateChangeFilter, NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);
	}
	
	@Override
	protected void onDestroy() {
		// Closed before teardown so the dialog's window does not outlive the activity.
		if (mTipsDialog != null && mTipsDialog.isShowing()) {
			mTipsDialog.dismiss();
		}
		mTipsDialog = null;
		super.onDestroy();

		unregisterReceiver(mScreenStateReceiver);
		unregisterReceiver(mNetStateChangeReceiver);
		
		MixPlayerApplication.getInstance().listActivities.remove(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Only the first activity to start after the app was in the background sends the widget
		// CHECK broadcast and logs entry.
		if (!MixPlayerApplication.isForeground()) {
			MixPlayerApplication.setForeground(true);
			Intent sendIntent = new Intent();
			sendIntent.setAction("com.nortetec.smagazine.widget.CHECK");
			sendBroadcast(sendIntent);
			mmmLog.getlog("enterApp");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (MixPlayerApplication.isForeground()) {
			// Leaves when the app is no longer in the foreground, or when the screen is off.
			if (!CommonUtils.isRunningForeground(this) || !mScreenOn) {
				MixPlayerApplication.setForeground(false);
				mmmLog.getlog("leaveApp");
			}
		}
	}

	private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mScreenOn = true;
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mScreenOn = false;
				// Screen-off ends the session straight away.
				if (MixPlayerApplication.isForeground()) {
					MixPlayerApplication.setForeground(false);
					mmmLog.getlog("leaveApp");
				}
			}
		}
	};
	
	protected BroadcastReceiver mNetStateChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Requires an int "network_state" extra. Without one the state reads as -1, which
			// matches no branch below.
			int iNetState = intent.getIntExtra("network_state", -1);
			
			if ("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE".equals(intent.getAction())) {
				// If the WiFi tip is suppressed in Configs or this activity is not resumed,
				// downloading is allowed at once. Otherwise the flag stays as it was until a
				// dialog button sets it.
				if (iNetState == 1) {
					if(!Configs.getNetworkTipsStatusWiFi(BaseFragmentActivity.this)&& mIsResumed){
						onTipsDialog(BaseFragmentActivity.this,true);
    				}else{
    					//允许继续下载
    					MixPlayerApplication.getInstance().mbDownloadState = true;
    				}
				} else if (iNetState == 2) {
					//取消当前下载
					DownloadManager DLManager = DownloadManager.getInstance();
					// This cancel runs before the tip check, so the current download stops on
					// state 2 even when the tip is suppressed, though the else branch then lets
					// later downloads go ahead.
					DLManager.cancleCurBookResDownload();
					
					if (!Configs.getNetworkTipsStatus3G(getApplicationContext()) && mIsResumed) {
						onTipsDialog(BaseFragmentActivity.this,false);
					}else{
						//允许继续下载
    					MixPlayerApplication.getInstance().mbDownloadState = true;
					} 
				} else if (iNetState == 0) {
					//首先标记网络状态，同时停止下载
					MixPlayerApplication.getInstance().mbDownloadState = false;
					// Runs whether or not this activity is resumed, so every live activity clears
					// the flag and cancels on network loss.
					DownloadManager DLManager = DownloadManager.getInstance();
					DLManager.cancleCurBookResDownload();
					
					// The toast needs both this activity resumed and the app in front.
					if (mIsResumed && CommonUtils.isRunningForeground(BaseFragmentActivity.this)) {
						Toast.makeText(BaseFragmentActivity.this, getString(R.string.check_network),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		mIsResumed = false;
		TCAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.useDefaultSystemSetting(this);
		mIsResumed = true;
		TCAgent.onResume(this);
	}
	
	
	protected CustomHoloLightDialog mTipsDialog = null;
	
	/**
	 * Shows the tip, closing any earlier one so this activity holds at most one.
	 */
	private void onTipsDialog(final Context context, final boolean wifi) {
		if (mTipsDialog != null && mTipsDialog.isShowing()) {
			mTipsDialog.dismiss();
			mTipsDialog = null;
		}

		String title;
		if (wifi) {
			title = getString(R.string.network_for_wifi);
		} else {
			title = getString(R.string.network_for_3g);
		}

		String msg;
		if (wifi) {
			msg = getString(R.string.network_tips_wifi);
		} else {
			msg = getString(R.string.network_tips_3g);
		}

		final CustomHoloLightDialog.Builder customBuilder = new CustomHoloLightDialog.Builder(this);
		customBuilder.setTitle(title);
		customBuilder.setMessage(msg);
		customBuilder.setCheckBoxInfo(R.string.no_longer_notify);
		// OK saves the checkbox as the suppression flag and re-enables downloading whatever the
		// box says.
		customBuilder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (wifi) {
							Configs.setNetworkTipsStatusWiFi(getApplicationContext(), CustomHoloLightDialog.Builder.isCheckBoxChecked);
						}else{
							Configs.setNetworkTipsStatus3G(getApplicationContext(), CustomHoloLightDialog.Builder.isCheckBoxChecked);
						}
						
						MixPlayerApplication.getInstance().mbDownloadState = true;
					}
		});

		// Cancel re-enables the tip, forbids downloading and finishes every tracked activity.
		customBuilder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (wifi) {
							
							Configs.setNetworkTipsStatusWiFi(getApplicationContext(), false);
						} else {
							Configs.setNetworkTipsStatus3G(getApplicationContext(), false);
						}
                        //标记不允许下载
						MixPlayerApplication.getInstance().mbDownloadState = false;
						
						for (Activity location : MixPlayerApplication.getInstance().listActivities) {
							location.finish();
						}
					}
		});

		mTipsDialog = customBuilder.create();
		// The user must pick a button, because a touch outside does not close the dialog.
		mTipsDialog.setCanceledOnTouchOutside(false);
		mTipsDialog.show();
		
	}

}
