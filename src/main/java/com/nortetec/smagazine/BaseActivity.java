/*
 * Base for the app's plain activities that keeps app-wide state in MixPlayerApplication. Each
 * instance joins the shared listActivities on create and leaves it on destroy. Its start and stop
 * callbacks flip the shared foreground flag and log "enterApp" or "leaveApp" when it changes, and
 * a screen-off broadcast counts as leaving. It also listens for the app's network-state broadcast,
 * and the resumed activity answers with a WiFi or 3G tip dialog or a toast; the dialog's buttons
 * save the "no longer notify" choice to Configs or close every tracked activity.
 */
package com.nortetec.smagazine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.widget.CustomHoloLightDialog;
import com.tendcloud.tenddata.TCAgent;

import org.apache.log4j.Logger;

public class BaseActivity extends Activity {
	private final Logger s_log = Logger.getLogger(MixPlayerApplication.class);
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
	/**
	 * True only between onResume and onPause. Every live activity receives the network broadcast,
	 * so this flag keeps the tip to the one in front.
	 */
	private boolean mIsResumed = false;
	/**
	 * Set by the screen receiver. onStop reads it so that a stop caused by the screen going off
	 * counts as leaving the app.
	 */
	private boolean mScreenOn = true;
	protected boolean isCheckBoxChecked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MixPlayerApplication.getInstance().listActivities.add(this);
		IntentFilter mScreenStateFilter = new IntentFilter();
		mScreenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		mScreenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenStateReceiver, mScreenStateFilter);
		
		// Splash screens skip the network listener. onDestroy repeats the same test, and the two
		// tests must stay in step because unregistering a receiver that was never registered
		// throws.
		if (!(this instanceof SplashActivity) && !(this instanceof PreSplashActivity)) {
			IntentFilter mNetStateChangeFilter = new IntentFilter();
			mNetStateChangeFilter.addAction("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE");
			// Only senders holding NETWORK_STATE_PERMISSION can deliver this broadcast here.
			registerReceiver(mNetStateChangeReceiver, mNetStateChangeFilter, NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);
		}

	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before teardown so its window does not outlive the activity.
		if (mTipsDialog != null && mTipsDialog.isShowing()) {
			mTipsDialog.dismiss();
		}
		mTipsDialog = null;
		super.onDestroy();

		unregisterReceiver(mScreenStateReceiver);
		if (!(this instanceof SplashActivity) && !(this instanceof PreSplashActivity)) {
			unregisterReceiver(mNetStateChangeReceiver);
		}
		
		MixPlayerApplication.getInstance().listActivities.remove(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The flag is shared by all activities. Only the first one to start after the app was in
		// the background sends the widget CHECK broadcast and logs entry; moving between
		// activities leaves the flag set.
		if (!MixPlayerApplication.isForeground()) {
			MixPlayerApplication.setForeground(true);
			Intent sendIntent = new Intent();
			sendIntent.setAction("com.nortetec.smagazine.widget.CHECK");
			sendBroadcast(sendIntent);
			mmmLog.getlog("enterApp");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.useDefaultSystemSetting(this);
		mIsResumed = true;

        TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		mIsResumed = false;

        TCAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (MixPlayerApplication.isForeground()) {
			// Clears the flag when the app no longer runs in the foreground, or when the screen is
			// off even if it still does.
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
				// Screen-off ends the session at once, whether or not onStop follows.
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
			// The sender must put an int "network_state" extra. Without one the state reads as -1,
			// which matches no branch below.
			int iNetState = intent.getIntExtra("network_state", -1);
			
			if ("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE".equals(intent.getAction())) {
				// State 1 brings the WiFi tip, 2 the 3G tip and 0 a "check network" toast. A tip
				// is skipped when its Configs status is true, which OK stores when the box is
				// ticked.
				if (iNetState == 1) {
					if(!Configs.getNetworkTipsStatusWiFi(BaseActivity.this) && mIsResumed){
    					onTipsDialog(BaseActivity.this,true);
    				}
				} else if (iNetState == 2) {
					if (!Configs.getNetworkTipsStatus3G(BaseActivity.this) && mIsResumed) {
						onTipsDialog(BaseActivity.this, false);
					} 
				} else if (iNetState == 0) {
					// The toast also needs the whole app to be in front, not just this activity to
					// be resumed.
					if (mIsResumed && CommonUtils.isRunningForeground(BaseActivity.this)) {
						Toast.makeText(BaseActivity.this, getString(R.string.check_network),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	
	protected CustomHoloLightDialog mTipsDialog = null;
	/**
	 * Builds and shows the tip, first closing any tip already on screen so this activity holds at
	 * most one.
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
		// OK stores the checkbox state read from the Builder's static field: ticked suppresses
		// later tips of this kind, unticked keeps them.
		customBuilder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (wifi) {
							Configs.setNetworkTipsStatusWiFi(getApplicationContext(), CustomHoloLightDialog.Builder.isCheckBoxChecked);
						}else{
							Configs.setNetworkTipsStatus3G(getApplicationContext(), CustomHoloLightDialog.Builder.isCheckBoxChecked);
						}
					}
		});

		// Cancel resets the suppression so the tip returns next time, then finishes every activity
		// in the shared list.
		customBuilder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (wifi) {
							Configs.setNetworkTipsStatusWiFi(getApplicationContext(), false);
						} else {
							Configs.setNetworkTipsStatus3G(getApplicationContext(), false);
						}
						
						for (Activity location : MixPlayerApplication.getInstance().listActivities) {
							location.finish();
						}
					}
		});

		mTipsDialog = customBuilder.create();
		// Touching outside does not close it, so the user has to pick one of the buttons.
		mTipsDialog.setCanceledOnTouchOutside(false);
		mTipsDialog.show();
	}
	
}
