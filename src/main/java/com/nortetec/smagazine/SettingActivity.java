/*
 * Drives the settings screen: it shows the signed-in account, saves two download switches,
 * measures and deletes cached and downloaded magazine files, asks the server for a newer app
 * version and passes VIP purchase messages on. Clicks reach onClick and onCheckedChanged, and size
 * measurements and deletions run in AsyncTasks whose results come back through mHandler and
 * mDissmissProgressHandler. The version check and every clean task share the single progressDialog
 * field. Sign-in flows started by goLogin end in onActivityResult or in sign-in broadcasts, which
 * read the goMyOrderList and goBought flags to open the order list or the recovery screen once a
 * user id exists. onResume registers the data engine listener, the network receiver and the
 * download service binding, and onPause undoes all three.
 */
package com.nortetec.smagazine;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.GlobalSettingParameter;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.util.AppUpgradeService;
import com.nordavex.mixobserver.util.Util;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.res.GetAppVersionResBody;
import com.nortetec.smagazine.engine.utils.GsonUtils;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nortetec.smagazine.utils.NetworkUtils;
import com.nortetec.smagazine.widget.CustomHoloLightDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * The activity is its own click, checkbox and data-engine listener, so events from every view and
 * from the data engine come back into the switch statements below.
 */
public class SettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		DataEngineContext.OnMessageListener {

	private Logger s_log = Logger.getLogger(SettingActivity.class);
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
	private boolean isResumed = false; // 在onResume之前收到响应时不显示提示框等
	
	private RelativeLayout mSettingAccountLL;
	private TextView mAccount;
	private CheckBox mDownloadOnlyWifISwitch;
	private CheckBox mDownloadToSDCard;
	private TextView mClearCacheTv, mClearSampleReadTv, mClearAllTv, mVipInvite;
	private TextView mFeedbackTv, mAboutTv, mTextEULA;
	private LinearLayout mCheckNewVersionLl;
	private TextView mVersioninfoTv;
	private TextView mMyOrderList, mRecoverRecords;
	/**
	 * A new connection is made in every onResume and unbound in onPause, so each binding is paired
	 * with one unbind.
	 */
	private ServiceConnection mServiceConnection;
	/**
	 * Set when the download service connects and null until then; the checkbox handler and
	 * CleanAsyncTask skip download-task work while it is null.
	 */
	private DownloadService.SimpleBinder mSimpleBinder;
	private AccountManager mAccountManager;
	/**
	 * Filled by goLogin with the accounts of the sign-in app's type; an empty array leads to the
	 * add-account screen instead of a token request.
	 */
	private Account[] mAccountArr;
	private String versionInfo;
	/**
	 * Default only; checkAppVersion overwrites it with the installed version before comparing.
	 */
	private String versionName = "1.0.0.0";
	/**
	 * Message codes for mHandler; obj carries the measured size as a Double.
	 */
	private final static int REMOVE_SAMPLE_MAGAZINES = 1;
	private final static int REMOVE_ALL_MAGAZINES = 2;
	/**
	 * Select the branch taken in CleanAsyncTask's onPreExecute and doInBackground.
	 */
	private final int TYPE_CACHE 			= 1  ;// 图片缓存
	private final int TYPE_SAMPLE_READ 		= 2  ;// 可试读杂志列表
	private final int TYPE_ALL_MAGAZINE  	= 3  ;// 已购杂志以及历史列表
	/**
	 * Message codes for mDissmissProgressHandler.
	 */
	private final int DISMISS_PROGRESS_DIALOG = 4  ;// 移除菊花
	private final int DISMISS_PROGRESS_CHECK_DIALOG = 5;// 移除升级菊花
	/**
	 * Id of the pending version request, or 0 when none is pending; onMessage ignores version
	 * replies whose id differs, so the late reply of a cancelled request is dropped.
	 */
	private int mRequestAppVersionId = 0;
	/**
	 * Set when the order list or the recovery screen was asked for without a signed-in user; the
	 * sign-in broadcast receiver opens that screen and clears the flag once a user id is stored.
	 */
	private boolean goMyOrderList = false;
	private boolean goBought = false;
	// below are added for purchase.
	private DataEngineContext mDataEngineContext;
	/**
	 * Handles VIP prices and payments; onPause, onMessage and onActivityResult pass their parts on
	 * to it.
	 */
	private VipPurchase mVipPurchase;

	// 登录状态变化
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After sign-in the account row shows the login id and is disabled, so onClick no
			// longer starts a login from it; a pending order-list or recovery request then opens
			// its screen, but only if a user id was stored.
			if ("com.nortetec.action.ACTION_SIGN_IN_COMPLETE".equals(action)) {
				String userId = Configs.getUserId(SettingActivity.this);
				String loginId = Configs.getUserLoginId(SettingActivity.this);
				mAccount.setText(loginId);
				mAccount.setEnabled(false);
				if (goMyOrderList && !TextUtils.isEmpty(userId)) {
					Intent orderIntent = new Intent(SettingActivity.this, MyOrderListActivity.class);
					orderIntent.putExtra("ss_userId", userId);
					startActivity(orderIntent);
					goMyOrderList = false;
				}
				if (goBought && !TextUtils.isEmpty(userId)) {
					Intent boughtIntent = new Intent(SettingActivity.this, RecoveryBoughtActivity.class);
					boughtIntent.putExtra("ss_userId", userId);
					startActivity(boughtIntent);
					goBought = false;
				}
			} else if ("com.nortetec.action.ACTION_SIGN_OUT".equals(action)) {
				mAccount.setText(R.string.setting_account_login);
				mAccount.setEnabled(true);
			} else if ("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED".equals(action)) {
				// When the sign-in app reports completion, goLogin runs again with the code of the
				// pending screen: goMyOrderList gives 2006, otherwise goBought gives 2007,
				// otherwise 0.
				int type = 0;
				if (goMyOrderList) {
					type = 2006;
				} else if (goBought) {
					type = 2007;
				}
				goLogin(type);
			}
		}
	};

	BroadcastReceiver mNetworkStateChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only state 0 hides the VIP button; any other value, including the -1 default for a
			// missing extra, leaves it as it is, and nothing here shows it again.
			if (intent.getAction().equals("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE")) {
				int state = intent.getIntExtra("network_state", -1);
				if (state == 0) {
					mVipInvite.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		// Read once and reused by the version label and the about dialog.
		versionInfo = CommonUtils.getVersionName(this);
		// 设置actionbar
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.logo_small);
		actionBar.setTitle(R.string.title_setting);
		mDataEngineContext = DataEngineContext.getInstance(this);
		mVipPurchase = new VipPurchase(this, "SettingActivity");
		// regiester broadcast
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.nortetec.action.ACTION_SIGN_IN_COMPLETE");
		filter.addAction("com.nortetec.action.ACTION_SIGN_OUT");
		filter.addAction("com.nortetec.action.ACTION_USER_VERIFIED");
		filter.addAction("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED");
		// Stays registered until onDestroy, unlike the network receiver, so sign-in results that
		// arrive while another screen is on top still update the flags and open the requested
		// screen.
		registerReceiver(mBroadcastReceiver, filter);
		
		mAccountManager = AccountManager.get(this);
		mSettingAccountLL = (RelativeLayout) findViewById(R.id.setting_account_ll);
		mAccount = (TextView) findViewById(R.id.setting_account);
		mVipInvite = (TextView) findViewById(R.id.setting_vip_button);
		mMyOrderList = (TextView) findViewById(R.id.setting_account_my_order_list);
		mRecoverRecords = (TextView) findViewById(R.id.setting_account_recover_records);
		mDownloadOnlyWifISwitch = (CheckBox) findViewById(R.id.setting_download_switch);
		mDownloadToSDCard = (CheckBox) findViewById(R.id.setting_download_to_sdcard);
		mClearCacheTv = (TextView) findViewById(R.id.setting_space_clean_cache_tv);
		mClearSampleReadTv = (TextView) findViewById(R.id.setting_space_clean_sample_read_tv);
		mClearAllTv = (TextView) findViewById(R.id.setting_space_clean_clean_all_tv);
		mCheckNewVersionLl = (LinearLayout) findViewById(R.id.setting_version_check_new_ll);
		mVersioninfoTv = (TextView) findViewById(R.id.setting_version_check_new_current_version_tv);// 应用版本信息
		mFeedbackTv = (TextView) findViewById(R.id.setting_version_feedback_tv);// 问题反馈
		mAboutTv = (TextView) findViewById(R.id.setting_version_about_tv);// 关于SMagazine
		mTextEULA = (TextView) findViewById(R.id.setting_eula);
		// Both checkboxes are set before their listeners are attached below, so restoring the
		// saved state does not write back to Configs, log a click or pause downloads.
		if (Configs.getNetworkMode(this)) {// 是否仅限WIFI下下载杂志
			mDownloadOnlyWifISwitch.setChecked(true);
		} else {
			mDownloadOnlyWifISwitch.setChecked(false);
		}
		if (Configs.isDownloadToSDCard(this)) {// 是否下载到SD卡
			mDownloadToSDCard.setChecked(true);
		} else {
			mDownloadToSDCard.setChecked(false);
		}
		
		mVersioninfoTv.setText(String.format(getResources().getString(R.string.setting_version_info), versionInfo));
		String userLoginId = Configs.getUserLoginId(this);
		// The login id is shown only when the sign-in state is set and the id is non-empty;
		// otherwise the row shows the login prompt and stays enabled, and onClick checks for that
		// prompt text before starting a login.
		if (Configs.getSignInState(this) && userLoginId != null
				&& !userLoginId.isEmpty()) {
			mAccount.setText(userLoginId);
			mAccount.setEnabled(false);
		} else {
			mAccount.setText(R.string.setting_account_login);
			mAccount.setEnabled(true);
		}
		
		mSettingAccountLL.setOnClickListener(this);
		mVipInvite.setOnClickListener(this);
		mMyOrderList.setOnClickListener(this);
		mRecoverRecords.setOnClickListener(this);
		mClearCacheTv.setOnClickListener(this);
		mClearSampleReadTv.setOnClickListener(this);
		mClearAllTv.setOnClickListener(this);
		mCheckNewVersionLl.setOnClickListener(this);
		mFeedbackTv.setOnClickListener(this);
		mAboutTv.setOnClickListener(this);
		mTextEULA.setOnClickListener(this);
		
		mDownloadOnlyWifISwitch.setOnCheckedChangeListener(this);
		mDownloadToSDCard.setOnCheckedChangeListener(this);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home button finishes the activity; the call still goes on to the
		// superclass.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending dismiss messages are dropped and the handler is nulled.
		// CleanAsyncTask.onPostExecute checks it for null, so a clean task that ends after
		// destruction sends nothing. The shared dialog is dismissed next so it does not outlive
		// the window.
		mDissmissProgressHandler.removeCallbacksAndMessages(null);
		mDissmissProgressHandler = null ;
		// close dialog
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog = null ;
		
		if (mBroadcastReceiver != null) {
			// Paired with the registration in onCreate.
			unregisterReceiver(mBroadcastReceiver);
		}
		mBroadcastReceiver = null ;
		versionInfo = null ;
		mAccountArr = null ;
		mAccountManager = null ;
		mServiceConnection = null ;
		mSimpleBinder = null ;
		mDataEngineContext = null ;
		s_log = null ;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared first so mHandler stops showing clean dialogs from here on.
		isResumed = false;
		mVipPurchase.cancelPaymentState();
		// 版本更新
		if (mDataEngineContext != null) {
			// A running version request is cancelled and its id reset, so a reply that arrives
			// after resuming cannot match.
			if (mRequestAppVersionId != 0) {
				mDataEngineContext.cancelRequest(mRequestAppVersionId);
				mRequestAppVersionId = 0;
			}
			mDataEngineContext.unregisterReceiver(this);
		}
		if (mServiceConnection != null) {
			unbindService(mServiceConnection);
		}
		// Paired with the registration in onResume, which always runs before onPause.
		unregisterReceiver(mNetworkStateChangedReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		if (mDataEngineContext != null) {
			// Registered on every resume, so data-engine messages reach onMessage only while this
			// screen is in front.
			mDataEngineContext.registerReceiver(this, this);
		}
		final IntentFilter intentFilter = new IntentFilter(
				"com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE");
		// Because a permission is given, only senders holding NETWORK_STATE_PERMISSION can deliver
		// this action.
		registerReceiver(mNetworkStateChangedReceiver, intentFilter, NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);
		mServiceConnection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder the WiFi-only switch and the clean tasks use to reach download tasks.
				mSimpleBinder = (com.nortetec.smagazine.downloadservice.DownloadService.SimpleBinder) service;
			}
		};
		Intent i = new Intent(this, DownloadService.class);
		// BIND_AUTO_CREATE starts the service if needed; mSimpleBinder is set later in
		// onServiceConnected, not by this call.
		bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_account_ll:
			Log.d("MMMagazine", "clickAccount");
			mmmLog.getlog("clickAccount");
			// A login starts only while the row shows the login prompt text; once signed in the
			// row shows the login id and a click does nothing. Both pending-screen flags are
			// cleared so a plain login opens no screen afterwards.
			if (mSettingAccountLL != null) {
				if (mAccount.getText().equals(
						getString(R.string.setting_account_login))) {
					goMyOrderList = false;
					goBought = false;
					goLogin(0);
				}
			}
			break;
		case R.id.setting_vip_button:
			Log.d("MMMagazine", "clickVipButton");
			mmmLog.getlog("clickVipButton");
			// Without a usable network a toast is shown and no price request is made.
			if(!NetworkUtils.hasValidNetwork(this, false)){
				Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
				break;
			}
			mVipPurchase.requestPrices();
			break;

		case R.id.setting_account_my_order_list:// 我的订单
			Log.d("MMMagazine", "clickMyOrders");
			mmmLog.getlog("clickMyOrders");
			// The other pending screen is cleared first, so only the one tapped last opens after
			// sign-in.
			goBought = false;
			if(!NetworkUtils.hasValidNetwork(this, false)){
				Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
				break;
			}
			String userid = Configs.getUserId(this);
			// A stored user id together with an org user id other than "-" counts as signed in and
			// opens the list at once; otherwise goLogin(2006) starts sign-in and the flag makes
			// the sign-in receiver open the list afterwards.
			if (!TextUtils.isEmpty(userid) && !Configs.getOrgUserId(this).equals("-")) {
				Intent intent = new Intent(this, MyOrderListActivity.class);
				intent.putExtra("ss_userId", userid);
				startActivity(intent);
				goMyOrderList = false;
			} else {
				goLogin(2006);
				goMyOrderList = true;
			}
			break;
		case R.id.setting_account_recover_records:// 恢复购买记录
			Log.d("MMMagazine", "clickRestoreOrders");
			mmmLog.getlog("clickRestoreOrders");
			goMyOrderList = false;
			if (!NetworkUtils.hasValidNetwork(this, false)) {
				Toast.makeText(this, getString(R.string.check_network),
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			String userId = Configs.getUserId(this);
			// Same test as for the order list; without a user, goLogin(2007) runs and goBought
			// makes the receiver open the recovery screen after sign-in.
			if (!TextUtils.isEmpty(userId) && !Configs.getOrgUserId(this).equals("-")) {
				Intent intent = new Intent(this, RecoveryBoughtActivity.class);
				intent.putExtra("ss_userId", userId);
				startActivity(intent);
				goBought = false;
			} else {
				goLogin(2007);
				goBought = true;
			}
			break;
		case R.id.setting_space_clean_cache_tv:
			Log.d("MMMagazine", "clickClearCache");
			mmmLog.getlog("clickClearCache");
			// The size is measured on the UI thread and shown with two decimals, so 12.3456
			// becomes 12.35; the clean itself runs only after the user confirms.
			double cache_size = FileUtils.getDirSize(new File(
					Common.getBasePath() + Common.IMAGE_CACHE_DIR));
			String.format("%.2f", cache_size);
			CustomHoloLightDialog.Builder builder = new CustomHoloLightDialog.Builder(
					this);
			builder.setIcon(R.drawable.warning_f);
			builder.setTitle(R.string.setting_space_clean_cache);
			builder.setMessage(String.format(
					getResources().getString(
							R.string.setting_space_clean_cache_info), String
							.format("%.2f", cache_size)));
			builder.setPositiveButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new CleanAsyncTask(TYPE_CACHE).execute();
						}
					});
			builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			Dialog iOSDialog = builder.create();
			iOSDialog.setCanceledOnTouchOutside(false);
			iOSDialog.show();
			break;
		case R.id.setting_space_clean_sample_read_tv:
			Log.d("MMMagazine", "clickClearTrial");
			mmmLog.getlog("clickClearTrial");
			// Measured off the UI thread: the sample folder under internal files, plus, when
			// external storage is mounted, the one under the base path and the one on an extra SD
			// card if its path is known. The total goes to mHandler, which shows the confirm
			// dialog.
			new AsyncTask<Void, Void, Double>() {
				@Override
				protected Double doInBackground(Void... params) {
					double sample_restore_size = FileUtils.getDirSize(new File(
							getFilesDir() + File.separator
									+ Common.SAMPLE_CACHE_DIR));
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {// 检测到SD卡存在并可以其写
						sample_restore_size += FileUtils
								.getDirSize(new File(Common.getBasePath()
										+ Common.SAMPLE_CACHE_DIR));
						String extsdcard = FileUtils
								.getExtSDCardPath(SettingActivity.this);
						if (!TextUtils.isEmpty(extsdcard)) {
							sample_restore_size += FileUtils
									.getDirSize(new File(extsdcard
											+ File.separator + ".SMagazine"
											+ File.separator
											+ Common.SAMPLE_CACHE_DIR));
						}
					}
					return sample_restore_size;
				}

				@Override
				protected void onPostExecute(Double result) {
					mHandler.sendMessage(mHandler.obtainMessage(
							REMOVE_SAMPLE_MAGAZINES, result));
				}
			}.execute();
			break;
		case R.id.setting_space_clean_clean_all_tv:
			Log.d("MMMagazine", "clickClearAll");
			mmmLog.getlog("clickClearAll");
			new AsyncTask<Void, Void, Double>() {

				@Override
				protected Double doInBackground(Void... params) {
					// Same locations as the sample measurement, but each is measured for both the
					// sample and the formal folder; internal sample 3.0 plus internal formal 5.0
					// gives 8.0 before any external storage is added.
					double sample_restore_size = FileUtils.getDirSize(new File(
							getFilesDir() + File.separator
									+ Common.SAMPLE_CACHE_DIR));
					double forma_restore_size = FileUtils.getDirSize(new File(
							getFilesDir() + File.separator
									+ Common.FORMAL_CACHE_DIR));
					double restore_size = sample_restore_size
							+ forma_restore_size;
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						restore_size += FileUtils
								.getDirSize(new File(Common.getBasePath()
										+ Common.SAMPLE_CACHE_DIR));
						String extsdcard = FileUtils
								.getExtSDCardPath(SettingActivity.this);
						if (!TextUtils.isEmpty(extsdcard)) {
							restore_size += FileUtils
									.getDirSize(new File(extsdcard
											+ File.separator + ".SMagazine"
											+ File.separator
											+ Common.SAMPLE_CACHE_DIR));
						}
						restore_size += FileUtils
								.getDirSize(new File(Common.getBasePath()
										+ Common.FORMAL_CACHE_DIR));
						if (!TextUtils.isEmpty(extsdcard)) {
							restore_size += FileUtils
									.getDirSize(new File(extsdcard
											+ File.separator + ".SMagazine"
											+ File.separator
											+ Common.FORMAL_CACHE_DIR));
						}
					}
					return restore_size;
				}
				@Override
				protected void onPostExecute(Double result) {
					mHandler.sendMessage(mHandler.obtainMessage(REMOVE_ALL_MAGAZINES, result));
				}
			}.execute();
			break;
		case R.id.setting_version_check_new_ll: // 检查更新
			Log.d("MMMagazine", "clickCheckUpdate");
			mmmLog.getlog("clickCheckUpdate");
			if (!NetworkUtils.hasValidNetwork(this, false)) {// 网络连接错误时提示
				Toast.makeText(this, getString(R.string.check_network),
						Toast.LENGTH_SHORT).show();
				// Returns instead of breaking; the effect is the same because nothing follows the
				// switch.
				return;
			}
			getAppVersion();
			break;
		case R.id.setting_version_feedback_tv:// 反馈
			Intent intent = new Intent(this, FeedbackActivity.class);
			// The login id is passed as the email only under the same signed-in test used in
			// onCreate.
			String userLoginId = Configs.getUserLoginId(this);
			if (Configs.getSignInState(this) && userLoginId != null
					&& !userLoginId.isEmpty()) {
				intent.putExtra("email_address", userLoginId);
			}
			startActivity(intent);
			break;
		case R.id.setting_version_about_tv:// 关于
			showSettingAboutDialog(this);
			break;
		case R.id.setting_eula:
			Intent eulaIntent = new Intent(this, EULAActivity.class);
			startActivity(eulaIntent);
			break;
		default:
			break;
		}
	}
	//version check
	private void getAppVersion() {
		// Any earlier request is cancelled first, so only one version request is tracked at a
		// time.
		if (mRequestAppVersionId != 0) {
			mDataEngineContext.cancelRequest(mRequestAppVersionId);
			mRequestAppVersionId = 0;
		}
		String version = CommonUtils.getVersionName(this);
		// The returned id is matched against incoming messages in onMessage.
		mRequestAppVersionId = mDataEngineContext.requestAppVersion(version);
		// show progress dialog
		if (progressDialog == null) {
			// Built once and reused. The subclass cancels the version request on back and the
			// cancel listener below does the same, so a cancelled check leaves
			// mRequestAppVersionId at 0 and its reply is ignored.
			progressDialog = new ProgressDialog(this) {
				@Override
				public void onBackPressed() {
					// cancel request network
					if (mRequestAppVersionId != 0) {
						mDataEngineContext.cancelRequest(mRequestAppVersionId);
						mRequestAppVersionId = 0;
					}
					super.onBackPressed();
				}
	
			};
		}
		progressDialog.setMessage(getResources().getString(
				R.string.setting_version_checking_tip));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (mRequestAppVersionId != 0) {
					mDataEngineContext.cancelRequest(mRequestAppVersionId);
					mRequestAppVersionId = 0;
				}
			}
		});
		progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The message view exists only once the dialog is shown, so its text size is set
				// from an integer resource here.
				TextView messageView = (TextView) ((AlertDialog) dialogInterface)
						.findViewById(android.R.id.message);
				if (messageView != null) {
					messageView
							.setTextSize(getResources()
									.getInteger(
											R.integer.custom_dialog_message_size_int));
				}
			}
		});
		progressDialog.show();
	}
	private ProgressDialog progressDialog = null;
	/**
	 * Both messages dismiss the shared dialog. Only the check message also passes the reply to
	 * checkAppVersion, and only while the activity is not finishing, so no dialog is built on a
	 * closing window.
	 */
	Handler mDissmissProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISMISS_PROGRESS_DIALOG:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
				
			case DISMISS_PROGRESS_CHECK_DIALOG:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				  //dismiss action 
				if (!isFinishing()) {
					if (msg.obj != null) {
						// 请求成功且版本号大于当前的版本号则提示更新
						GetAppVersionResBody resBody = (GetAppVersionResBody) msg.obj;
						checkAppVersion(resBody);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Compares the installed version with resBody's version through Common.compareVersion; when
	 * that returns true an update dialog is shown, otherwise a toast says the app is current. Any
	 * exception, including a null message in resBody, is caught and printed, and then neither
	 * dialog nor toast appears.
	 */
	private boolean checkAppVersion(final GetAppVersionResBody resBody) {
		try {
			versionName = CommonUtils.getVersionName(this);
			// 检查服务器上的最新版本是否比当前版本更新
			if (Common.compareVersion(versionName, resBody.getVersion())) {
				String tips = getString(R.string.str_update_version_message_info, resBody.getVersion() , 
            			(resBody.getMessage().equals("")) ? "" : resBody.getMessage());
				// A force value of 1 builds a dialog with only a confirm button that the back key
				// cannot close; every other value offers confirm and cancel.
				if(resBody.getForce() == 1){
					CustomHoloLightDialog.Builder builder = new CustomHoloLightDialog.Builder(
							SettingActivity.this);
					builder.setIcon(R.drawable.logo_small);
					builder.setTitle(R.string.app_name);
					builder.setMessage(tips);
					builder.setPositiveButton(
							getResources().getString(
									R.string.app_upgrade_confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirm starts AppUpgradeService with the target version and
									// the force flag, saves the reply as JSON into a file named
									// after the version, records that version in Configs, and then
									// finishes every activity in the application's list.
									Intent intent = new Intent(
											SettingActivity.this,
											AppUpgradeService.class);
									intent.putExtra("version_name",
											resBody.getVersion());
									intent.putExtra("force_update",
											resBody.getForce() == 1);
									startService(intent);
									String resBodyStr = GsonUtils.createGson()
											.toJson(resBody);
									CommonUtils.createNeedCommonFolder();
									FileUtils.writeStrToFile(resBodyStr,
											resBody.getVersion());
									Configs.setDownloadAppVersion(
											SettingActivity.this,
											resBody.getVersion());
									// exit
									for (Activity act : MixPlayerApplication
											.getInstance().listActivities) {
										act.finish();
									}
									mmmLog.getlog("clickStartUpdate");
								}
							});
					builder.setCancelable(false);
					Dialog iosDialog = builder.create();
					iosDialog.setCanceledOnTouchOutside(false);
					iosDialog.show();
				}else {
					CustomHoloLightDialog.Builder builder = new CustomHoloLightDialog.Builder(
							SettingActivity.this);
					builder.setIcon(R.drawable.logo_small);
					builder.setTitle(R.string.app_name);
					builder.setMessage(tips);
					builder.setPositiveButton(
							getResources().getString(
									R.string.app_upgrade_confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Same steps as the forced path, except that no activities are
									// finished here.
									dialog.dismiss();
									Intent intent = new Intent(
											SettingActivity.this,
											AppUpgradeService.class);
									intent.putExtra("version_name",
											resBody.getVersion());
									intent.putExtra("force_update",
											resBody.getForce() == 1);
									startService(intent);
									String resBodyStr = GsonUtils.createGson()
											.toJson(resBody);
									CommonUtils.createNeedCommonFolder();
									FileUtils.writeStrToFile(resBodyStr,
											resBody.getVersion());
									Configs.setDownloadAppVersion(
											SettingActivity.this,
											resBody.getVersion());
									Log.d("MMMagazine",
											"startUpdateApp. " + versionName + "---> " + resBody.getVersion());
									mmmLog.getlog("clickStartUpdate");
								}
							});
					builder.setNegativeButton(
							getResources().getString(
									R.string.app_upgrade_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (resBody.getForce() == 1) {
										for (Activity act : MixPlayerApplication
												.getInstance().listActivities) {
											act.finish();
										}
									}
									mmmLog.getlog("clickCancelUpdate");
								}
							});
					
					builder.setCancelable(false);
					Dialog iosDialog = builder.create();
					iosDialog.setCanceledOnTouchOutside(false);
					// Although the dialog is not cancelable, the back key dismisses it on its
					// first press; returning false still lets the key event pass on.
					iosDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
		
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getRepeatCount() == 0) {
								dialog.dismiss();
							}
							return false;
						}
					});
					iosDialog.show();
				}
				
			} else {
				// NO problem. show toast
				Toast.makeText(this, R.string.setting_version_latest_tip,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.setting_download_switch:
			Log.d("MMMagazine", "clickDownloadInWLAN:" + (isChecked ? "yes" : "no"));
			mmmLog.getlog("clickDownloadInWLAN", isChecked ? "yes" : "no");
			// 切换状态
			Configs.setNetworkMode(this, isChecked);
			if (isChecked) {
				if (mSimpleBinder != null) {//download
					// Turning the switch on pauses every download only when one is running and
					// WiFi is not available, and the toast depends on whether mobile data is
					// present. Turning it off changes only the saved setting.
					if (mSimpleBinder.isTaskRun() && !Util.hasWifiNetwork()) {
						if (Util.hasGPRSNetwork()) {// 开启时，如果处于3G网络，提示用户暂停所有任务
							mSimpleBinder.pauseAllDownload();
							postToast(getString(R.string.message_turn_off_wifi_only_switch));
						} else {
							mSimpleBinder.pauseAllDownload();
							postToast(getString(R.string.check_network));
						}
					}
				} 
			}
			break;
		case R.id.setting_download_to_sdcard:
			Log.d("MMMagazine", "clickSaveToSD:" + (isChecked ? "yes" : "no"));
			mmmLog.getlog("clickSaveToSD", isChecked ? "yes" : "no");
			Configs.setDownloadToSDCardFlag(this, isChecked);
			break;
		default:
			break;
		}
	}
	/**
	 * Posted through the checkbox view, so the toast is shown on the UI thread after the current
	 * handler returns.
	 */
	private void postToast(final String msg) {
		mDownloadOnlyWifISwitch.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onMessage(Message msg) {
		// Codes 108, 109, 119, 120 and 121 are handed to mVipPurchase unchanged.
		switch (msg.what) {
		case 108:
		case 109:
		case 119:
		case 120:
		case 121:
			mVipPurchase.onMessage(msg);
			break;
		case 110:
			// Only the reply whose id equals the pending request id is handled; after a cancel the
			// id is 0 and the reply is ignored.
			if (msg.getData().getInt("id") == mRequestAppVersionId) {
				if (msg.arg1 == RPCClient.STATUS_OK) {
					mRequestAppVersionId = 0;
					GetAppVersionResBody resBody = (GetAppVersionResBody) msg.obj;
					// A reply counts as an update candidate only with a non-empty URL, which is
					// stored in GlobalSettingParameter for the upgrade download.
					if (resBody != null && resBody.getUrl() != null
							&& resBody.getUrl().length() > 0) {
						GlobalSettingParameter.DOWNLOAD_APP_ADDRESS = resBody.getUrl();
						// sent delay
						Message msgVersion = new Message() ;
						msgVersion.what = DISMISS_PROGRESS_CHECK_DIALOG ;
						msgVersion.obj = resBody ;
						// The checking dialog stays up for another 2000 ms before
						// mDissmissProgressHandler dismisses it and runs checkAppVersion.
						mDissmissProgressHandler.sendMessageDelayed(msgVersion, 2000);
					} else {
						// 数据请求成功，但没有更新地址
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(this, R.string.setting_version_latest_tip,
								Toast.LENGTH_SHORT).show();
					}
				} else if (msg.arg1 == RPCClient.STATUS_NETWORK_ERROR
						|| msg.arg1 == 201) {
					// Network errors, status 201 and any other status all dismiss the dialog and
					// show the same failure toast.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(this, R.string.setting_version_checking_fail,
							Toast.LENGTH_SHORT).show();
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(this, R.string.setting_version_checking_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 122:// 暂无响应实现
			// Code 122 is accepted and has no effect.
			if (msg.arg1 == RPCClient.STATUS_OK) {
			}
			break;
		default:
			return;
		}
	}
	
	/**
	 * Builds and shows the about dialog with the version read in onCreate; the OK button and back
	 * close it, a touch outside does not. The dialog is also returned to the caller.
	 */
	public Dialog showSettingAboutDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.CustomSettingDialogTheme);
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(
				R.layout.layout_setting_about_dialog, null);
		TextView versinInfo_tv = (TextView) textEntryView
				.findViewById(R.id.version_info_tv);
		Button btn = (Button) textEntryView
				.findViewById(R.id.setting_version_ok_btn);
		versinInfo_tv.setText(String.format(context.getResources().getString(R.string.setting_version_about_versioninfo), versionInfo));
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false) ;
		dialog.setContentView(textEntryView);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
	
	private void goLogin(int type) {
		// Stays null when the sign-in app is not installed; the error is then logged and nothing
		// else happens, so no flag is set here.
		String sAccountVersion = null;
		try {
			PackageInfo pkgInfo = getPackageManager().getPackageInfo(
					"com.osp.app.signin",
					PackageManager.GET_META_DATA);
			sAccountVersion = pkgInfo.versionName;
		} catch (Exception e) {
			s_log.error("Your Device has no S Account App, please install 1.3.001 version at least.");
		}
		if (sAccountVersion != null) {
			mAccountArr = mAccountManager
					.getAccountsByType("com.osp.app.signin");
			// With an account of the sign-in app's type present, an access token is requested in
			// background mode. It goes through an activity that returns to request code 2008 when
			// the app supports that interface, and through a broadcast otherwise.
			if (mAccountArr.length > 0) {
				String cId = "YOUR_SACCOUNT_CLIENT_ID";
				String cSecret = "YOUR_SACCOUNT_CLIENT_SECRET";
				String mypackage = getPackageName();
				if (CommonUtils.isSAccountSupportActivityInterface(this)) {
					String[] extraInfo = { "user_id", "birthday", "login_id",
							"login_id_type" };
					Intent intent = new Intent(
							"com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
					intent.putExtra("client_id", cId);
					intent.putExtra("client_secret", cSecret);
					intent.putExtra("mypackage", mypackage);
					intent.putExtra("OSP_VER", "OSP_02");
					intent.putExtra("MODE", "BACKGROUND");
					intent.putExtra("additional", extraInfo);

					startActivityForResult(intent,
							2008);
				} else {
					String[] extraInfo = { "user_id", "birthday", "email_id" };
					Intent intent = new Intent(
							"com.msc.action.ACCESSTOKEN_V02_REQUEST");
					intent.putExtra("client_id", cId);
					intent.putExtra("client_secret", cSecret);
					intent.putExtra("mypackage", mypackage);
					intent.putExtra("OSP_VER", "OSP_02");
					intent.putExtra("MODE", "BACKGROUND");
					intent.putExtra("additional", extraInfo);
					sendBroadcast(intent);
				}
				// Type 2006 marks the order list and 2007 the recovery screen as pending; 0 leaves
				// both flags as they are.
				switch (type) {
				case 2006:
					goMyOrderList = true;
					break;
				case 2007:
					goBought = true;
					break;
				default:
					break;
				}
			} else {
				// Without an account, the add-account screen starts with type as its request code,
				// or with 2004 for any other type; only 2004 is handled in onActivityResult, where
				// success runs goLogin(0) again.
				String cId = "YOUR_SACCOUNT_CLIENT_ID";
				String cSecret = "YOUR_SACCOUNT_CLIENT_SECRET";
				String mypackage = getPackageName();
				Intent intent = new Intent(
						"com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
				intent.putExtra("client_id", cId);
				intent.putExtra("client_secret", cSecret);
				intent.putExtra("mypackage", mypackage);
				intent.putExtra("OSP_VER", "OSP_02");
				intent.putExtra("MODE", "ADD_ACCOUNT");
				switch (type) {
				case 2006:
					startActivityForResult(intent,
							2006);
					break;
				case 2007:
					startActivityForResult(intent,
							2007);
					break;
				default:
					startActivityForResult(intent,
							2004);
					break;
				}
			}
		} 
	}
	
	/**
	 * Setters for the pending-screen flags that the sign-in broadcast receiver reads.
	 */
	public void setGoMyOrderList(boolean goMyOrderList) {
		this.goMyOrderList = goMyOrderList;
	}

	public void setGoBought(boolean goBought) {
		this.goBought = goBought;
	}

	/**
	 * Shows the confirm dialog for a measured clean only while isResumed is true; a size that
	 * arrives while paused is dropped and the user must tap again. msg.obj is the Double from the
	 * measuring task, read back through its string form.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isResumed) {
				switch (msg.what) {
				case REMOVE_SAMPLE_MAGAZINES:
					if (msg.obj != null) {
						double cleanTrial_info_size = Double
								.parseDouble(msg.obj.toString());
						CustomHoloLightDialog.Builder builder = new CustomHoloLightDialog.Builder(
								SettingActivity.this);
						builder.setIcon(R.drawable.warning_f);
						builder.setTitle(R.string.setting_space_clean_sample_read);
						builder.setMessage(String
								.format(getResources()
										.getString(
												R.string.setting_space_clean_sample_read_info),
										cleanTrial_info_size));
						builder.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Confirm starts the deletion; Cancel only closes the
										// dialog.
										new CleanAsyncTask(TYPE_SAMPLE_READ).execute();
									}
								});
						builder.setNegativeButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						Dialog iosDialog = builder.create();
						iosDialog.setCanceledOnTouchOutside(false);
						iosDialog.show();
					}
					break;

				case REMOVE_ALL_MAGAZINES:
					if (msg.obj != null) {
						double cleanAll_info_size = Double.parseDouble(msg.obj
								.toString());
						CustomHoloLightDialog.Builder cleanAllBuilder = new CustomHoloLightDialog.Builder(
								SettingActivity.this);
						cleanAllBuilder.setIcon(R.drawable.warning_f);
						cleanAllBuilder.setTitle(R.string.setting_space_clean_all);
						cleanAllBuilder.setMessage(String.format(
								getResources().getString(
										R.string.setting_space_clean_all_info),
								cleanAll_info_size));
						cleanAllBuilder.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										new CleanAsyncTask(TYPE_ALL_MAGAZINE).execute();
									}
								});
						cleanAllBuilder.setNegativeButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						Dialog cleanAllDialog = cleanAllBuilder.create();
						cleanAllDialog.setCanceledOnTouchOutside(false);
						cleanAllDialog.show();
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 清空异步任务
	 *
	 */
	public class CleanAsyncTask extends AsyncTask<Void, Void, Void>{
		
		/**
		 * Start time from onPreExecute; onPostExecute uses it to keep the progress dialog up for a
		 * while.
		 */
		private long initTime = -1 ;
		/**
		 * One of TYPE_CACHE, TYPE_SAMPLE_READ or TYPE_ALL_MAGAZINE; any other value shows the
		 * dialog with its previous message and deletes nothing.
		 */
		private int mType = -1 ;
		/**
		 * @param type 清理类型
		 */
		public CleanAsyncTask(int type) {
			mType = type ;
		}
		
		@Override
		protected void onPreExecute() {
			initTime = System.currentTimeMillis() ;
			// Reuses the dialog built by getAppVersion if there is one, so its message, show
			// listener and cancelable flag are all set again here.
			if(progressDialog == null){
				progressDialog = new ProgressDialog(SettingActivity.this);
			}
			switch (mType) {
			case TYPE_CACHE:
				progressDialog.setMessage(getResources().getString(R.string.setting_space_clean_cache_tip));
				break;
			case TYPE_SAMPLE_READ:
				progressDialog.setMessage(getResources().getString(R.string.setting_space_clean_sample_read_tip));
				break;
			case TYPE_ALL_MAGAZINE:
				progressDialog.setMessage(getResources().getString(R.string.setting_space_clean_all_tip));
				break;
			}
			progressDialog.setIndeterminate(false);
			// Not cancelable, so the user cannot close it while files are being deleted.
			progressDialog.setCancelable(false);
			progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					TextView messageView = (TextView)((AlertDialog)dialogInterface).findViewById(android.R.id.message);
					if(messageView != null){
						messageView.setTextSize(getResources().getInteger(R.integer.custom_dialog_message_size_int));
					}
				}
			});
			progressDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			switch (mType) {
			case TYPE_CACHE:
				// The cache clean empties the image loader's disc cache and the data engine's
				// stored data.
				ImageLoader.getInstance().clearDiscCache();
				DataEngineContext.getInstance(SettingActivity.this).clearAllData();
				break;
			case TYPE_SAMPLE_READ:
				// Download tasks are removed through the binder only if the service is connected;
				// the data engine records and the sample folders are removed either way.
				if (mSimpleBinder != null) {
					mSimpleBinder.deleteAllSimpleDownloadTask();
				}
				// 移除所有免费杂志
				DataEngineContext.getInstance(SettingActivity.this).removeMagazines(true);
				// Deletes the same three locations that were measured before the confirm dialog:
				// internal files, then, with external storage mounted, the base path and the extra
				// SD card.
				FileUtils.deleteFiles(getFilesDir() + File.separator + Common.SAMPLE_CACHE_DIR);
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 检测到SD卡存在并可以其写
					FileUtils.deleteFiles(Common.getBasePath() + Common.SAMPLE_CACHE_DIR);
					String extsdcard = FileUtils.getExtSDCardPath(SettingActivity.this);
					if (!TextUtils.isEmpty(extsdcard)) {
						FileUtils.deleteFiles(extsdcard + File.separator + ".SMagazine" + File.separator + Common.SAMPLE_CACHE_DIR);
					}
				}
				break;
			case TYPE_ALL_MAGAZINE:
				if (mSimpleBinder != null) {
					// Deletes every download task, not only sample ones, and removes magazine
					// records with false instead of true.
					mSimpleBinder.deleteAllDownloadTask();
				}
				// 移除所有杂志
				DataEngineContext.getInstance(SettingActivity.this).removeMagazines(false);
				FileUtils.deleteFiles(getFilesDir() + File.separator + Common.SAMPLE_CACHE_DIR);
				FileUtils.deleteFiles(getFilesDir() + File.separator + Common.FORMAL_CACHE_DIR);
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					FileUtils.deleteFiles(Common.getBasePath() + Common.SAMPLE_CACHE_DIR);
					String extsdcard = FileUtils.getExtSDCardPath(SettingActivity.this);
					if (!TextUtils.isEmpty(extsdcard)) {
						FileUtils.deleteFiles(extsdcard + File.separator + ".SMagazine" + File.separator + Common.SAMPLE_CACHE_DIR);
					}
					FileUtils.deleteFiles(Common.getBasePath() + Common.FORMAL_CACHE_DIR);
					if (!TextUtils.isEmpty(extsdcard)) {
						FileUtils.deleteFiles(extsdcard + File.separator + ".SMagazine" + File.separator + Common.FORMAL_CACHE_DIR);
					}
				}
				Util.setBookResInfo(null);// 删除已经读取到内存的bookresinfo信息，防止从缓存读取资源而没有从服务器更新资源
				break;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			long currentTime = System.currentTimeMillis();
			// The dialog is dismissed at once if the work took more than 2000 ms; otherwise the
			// dismiss is delayed by a full 2000 ms from now, not by the time left. So work of 3500
			// ms dismisses at once, while work of 800 ms keeps the dialog up for about 2800 ms in
			// all. A null handler after onDestroy skips both.
			if(mDissmissProgressHandler != null && currentTime - initTime > 2000){// 请求时间大于2S，移除菊花
				mDissmissProgressHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}else if(mDissmissProgressHandler != null){// 否则延迟2S移除
				mDissmissProgressHandler.sendEmptyMessageDelayed(DISMISS_PROGRESS_DIALOG, 2000);
			}
			super.onPostExecute(result);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2008 passes the token result to CommonUtils, 2004 with RESULT_OK runs goLogin(0) again
		// now that an account exists, and the two VIP request codes go to mVipPurchase. Codes 2006
		// and 2007 fall to default, and those flows continue through the sign-in completed
		// broadcast.
		switch (requestCode) {
		case 2008:
			CommonUtils.forwardSAccountToken(this, resultCode, data);
			break;
		case 2004://login
			if (resultCode == Activity.RESULT_OK) {// 登陆成功后，调用登陆请求
				goLogin(0);
			}
			break;
		case VipPurchase.REQUEST_PAY:
		case VipPurchase.REQUEST_PAY_CONTINUE:
			mVipPurchase.onPayResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}
}
