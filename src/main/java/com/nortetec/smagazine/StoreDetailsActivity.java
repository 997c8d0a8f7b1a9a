/*
 * Shows one magazine's store page: its issues grouped by year, the selected issue's cover and
 * details, a bottom panel of buttons that follows that issue's purchase and download state, and a
 * separate trial-download panel. Numeric states from the download database and from
 * DownloadService updates are mapped to MagazineDownloadState and MagazineTrialState, and
 * changeState and changeTrialState pick the visible buttons from those. Purchases, VIP offers,
 * coupons, favorites and item lists are asynchronous DataEngineContext requests whose ids are kept
 * in fields and matched in onMessage. onResume registers receivers, binds the service and requests
 * fresh items; onPause cancels pending requests and undoes that registration.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.data.BigPageCache;
import com.nortetec.smagazine.account.UserVerifyService;
import com.nortetec.smagazine.adapter.ClubPurchaseInfoAdapter;
import com.nortetec.smagazine.adapter.MagazineDetailsListAdapter;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownLoadMixResourceListener;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.engine.data.MagazineState;
import com.nortetec.smagazine.engine.data.MagazineSubcriptionInfo;
import com.nortetec.smagazine.engine.data.OrderInfo;
import com.nortetec.smagazine.engine.data.RequestCooponInfo;
import com.nortetec.smagazine.engine.data.SingleMagazineInfo;
import com.nortetec.smagazine.engine.data.VipOrder;
import com.nortetec.smagazine.engine.data.VipPrice;
import com.nortetec.smagazine.engine.data.VipSummary;
import com.nortetec.smagazine.engine.res.GetMagazineItemsRes;
import com.nortetec.smagazine.engine.res.PostSubscribeCancelRes;
import com.nortetec.smagazine.engine.res.PostSubscribeRes;
import com.nortetec.smagazine.engine.res.QueryPaymentStateRes;
import com.nortetec.smagazine.engine.res.RequestCooponRes;
import com.nortetec.smagazine.observer.DownloadObserver;
import com.nortetec.smagazine.utils.BitmapUtils;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.ComparatorMagazine;
import com.nortetec.smagazine.utils.DialogUtil;
import com.nortetec.smagazine.utils.FileUtils;
import com.nortetec.smagazine.utils.NetworkUtils;
import com.nortetec.smagazine.widget.CustomHoloLightDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nortetec.smagazine.utils.SizedImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Receives three kinds of callbacks besides clicks: server replies through onMessage, per-URL
 * progress through downloadObserverUpdate, and page-resource progress through
 * onDownLoadMixResource. The last two only post to mHandler, so view changes from download
 * progress happen inside handleMessage and not in the callbacks themselves.
 */
public class StoreDetailsActivity extends BaseActivity implements View.OnClickListener,
		DataEngineContext.OnMessageListener, DownloadObserver, DownLoadMixResourceListener {

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; the framework builds each dialog
	 * once per id and then reuses it.
	 */
	private static final int DIALOG_SINGLE_CHOICE = 1;

	private static final int DIALOG_VIP_INVITE = 2;
	private static final int DIALOG_REQUEST_COOPON_SUCCESS = 3;
	private static final int DIALOG_REQUEST_COOPON_FAIL = 4;

	private static final int DIALOG_SETTING_WIFI_STATE = 5;

	private static final int DIALOG_CHECK_DOWNLOAD = 6;
	private static final int DIALOG_COLLECT = 7;

	/**
	 * The "what" values of mHandler messages. The first two carry a BookShelfMagazine as obj; the
	 * other four are timers for the menu tips and for refreshing the shortcut icon.
	 */
	private static final int UPDATE_FORMAL_STATE = 1;
	private static final int UPDATE_TRIAL_STATE = 2;
	private static final int UPDATE_TIPS_COLLECT = 3;
	private static final int UPDATE_TIPS_SHORTCUT = 4;
	private static final int UPDATE_SHORTCUT_STATE = 5;
	private static final int SHOW_TIPS = 6;

	/**
	 * Whether a cover bitmap for the home-screen shortcut is ready. downLoadCoverImageView sets
	 * it, and the shortcut menu action only creates a shortcut in the DOWNLOAD_SUCCESS or
	 * SERVER_NOT_EXITS states.
	 */
	public enum CoverImageState{
		COVERIMAGESTATE_INIT,
		COVERIMAGESTATE_DOWNLOADING,
		COVERIMAGESTATE_DOWNLOAD_FAIL,
		COVERIMAGESTATE_DOWNLOAD_SUCCESS,
		COVERIMAGESTATE_SERVER_NOT_EXITS,
	}
	
	/**
	 * Which trial button changeTrialState shows. Stored trial states 100 to 108 map onto these in
	 * setCurrentMagazine, the handler and changeState; for example 101 maps to DOWNLOAD_WAIT and
	 * 108 maps to READ.
	 */
	public enum MagazineTrialState{
		NO_TRIAL,
		INIT,
		DOWNLOAD_WAIT,
		DOWNLOADING,
		DOWNLOAD_PAUSE,
		DOWNLOAD_ERROR,
		DOWNLOAD_UNZIP,
		UNZIP_ERROR,
		READ,
	}
	
	/**
	 * Which bottom button changeState shows. The first group covers issues not yet downloaded, the
	 * second covers download progress, and the third covers the full-resource phase that follows
	 * once the issue can already be opened.
	 */
	public enum MagazineDownloadState {
		NO_DATA,
		FREE, // 0元免费
		IS_PURCHASED, // 已经购买
		IS_PURCHASED_VIP_FREE, // 已经购买 vip免费
		
        IS_PURCHASED_TITLE,//已购买
		PURCHASE, // 未购买收费
		LIMITE_FREE,  // 限免
		PURCHASE_VIP_FREE, // 未购买 vip免费
		
		DOWNLOAD_WAIT, 
		DOWNLOADING, // 下载中
		DOWNLOAD_PAUSE, // 暂停
		DOWNLOAD_ERROR,
		DOWNLOAD_UNZIP,
		UNZIP_ERROR,
		
		DOWNLOAD_FULL_RESOURCE,
		DOWNLOAD_FULL_RESOURCE_PASUE,
		DOWNLOAD_FULL_RESOURCE_WAITE,
		READ, // 阅读
	}
	
	/**
	 * s_log only records account errors, m_log traces image and handler events, and mmmLog
	 * receives the named user events such as enterMagazine and startPayment.
	 */
	private final Logger s_log = Logger.getLogger(StoreDetailsActivity.class);
	private Mci3MLogUtil m_log = Mci3MLogUtil.getLogger(StoreDetailsActivity.class);
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
	/**
	 * Holds the most recently created instance; onCreate assigns it.
	 */
	public static StoreDetailsActivity sInstance;

	protected DisplayImageOptions mOptions;
	protected ImageLoader mImageLoader = null;
	private String mMagazineTitle = null;

	private ImageView mMagazineCover;
	private LinearLayout mTopSingleInfoLL;
	private TextView mMagazineName;
	private TextView mMagazineIssueNum;
	private TextView mContentTv;
	private TextView mSizeAndPublishDateTv; 
	private ProgressBar mDownloadProgress ;

	/**
	 * Item id of the selected issue, or -1 when none is known. It is kept across recreation by the
	 * saved-state methods. A missing "item_id" extra gives 0, which the item-list reply in
	 * onMessage replaces with the first item's id.
	 */
	private int mItemId = -1;
	/**
	 * Set to the selected item id when a single-issue payment is confirmed while no issue is
	 * selected. The next setCurrentMagazine starts that download when it reaches the purchased
	 * branch for this id, and then resets the field to -1.
	 */
	private int mNeedDownloadItemId = -1;
	private ListView mListView;
	private View mTrialBtnGroup;
	private Button mBtnTrial;
	private Button mBtnTrialDownloadWait;
	private Button mBtnTrialDownloading;
	private Button mBtnTrialDownloadPause;
	private Button mBtnTrialDownloadError;
	private Button mBtnTrialUnzip;
	private Button mBtnTrialUnzipError;
	private Button mBtnTrialRead;
	private ProgressBar mTrialDownloadProgress ;
	
	private FrameLayout mOperateFl;

	private Button mBtnPurchase;
	private Button mBtnDownloadFree;
	private Button mBtnPurchased;
	private Button mBtnDownloadWait ;
	private Button mBtnDownloading ;
	private Button mBtnDownloadPause ;
	private Button mBtnDownloadError;
	private Button mBtnDownloadUnrar;
	private Button mBtnUnrarError;
	private Button mBtnDownloadFullResourcePasue;
	private Button mBtnDownloadFullResourceWaite;
	private Button mBtnDownloadRead;
	private Button mBtnDownloadFullResource;
	private ProgressBar mDownloadFullResourceProgress;
	private TextView mMagazineStateInfo;
	/**
	 * Like the other mRequest* ids, zero means no request is pending. onMessage drops any reply
	 * whose "id" extra differs from the stored value, so replacing or clearing the id discards a
	 * late reply.
	 */
	private int mRequestUserVipPrices = 0;
	private List<VipPrice> dataVipPriceList;	
	private VipPrice currentVipPrice;
	/**
	 * Validity in days of the VIP price the user picked. It is passed to requestPay when the VIP
	 * order arrives and then set back to -1.
	 */
	private int mDays = -1;
	private int mRequestUserVipOrder = 0;
	ProgressDialog mProgressDialog;
	private int mRequestVipSummary = 0;
	private ClubPurchaseInfoAdapter mVipOrderAdapter;
	private Dialog mVipOrderDialog;
	private Dialog mVipSummaryDialog;

	private TextView mNoDataView;
	private View mLoadProgressBar ;
	private MagazineDetailsListAdapter mAatpter;
	private SingleMagazineInfo mSingleMagazineInfo;
	private BookShelfMagazine mMagazineDownloadInfo;
	private BookShelfMagazine mTrialDownloadInfo;

	ArrayList<SingleMagazineInfo> mMagazineItems;
	ArrayList<MagazineSubcriptionInfo> mSubcriptionInfoList;
	public MagazineSubcriptionInfo mSelectedItem;

	/**
	 * Purchase kind of the current payment: 2003 for a single issue, 2001 for a new VIP
	 * membership, 2002 for a renewal. It is used as the request code of the payment activity, so
	 * onActivityResult branches on the same numbers; -1 means no payment is in progress.
	 */
	private int currentRequestPayCode = -1;

	private int mMagazineId;

	/**
	 * Issues split by item year for the list adapter; separate builds it from the sorted item
	 * list.
	 */
	public ArrayList<ArrayList<SingleMagazineInfo>> mDataList = new ArrayList<ArrayList<SingleMagazineInfo>>();
	ArrayList<String> mSubcriptionNameList = new ArrayList<String>();

	private DataEngineContext mDataEngineContext;
	private int mRequestGetMagazineInfoId = 0;
	private int mRequestPayment = 0;
	private int mRequestSubscribe = 0;
	private int mQueryPaymentState = 0;
	private int mRequestCooponId = 0;

	/**
	 * mNeedLogin marks a sign-in started from the buy flow. mNeedRefashData marks that the next
	 * ACTION_USER_VERIFIED broadcast should redraw the issue and resume purchasing.
	 */
	private boolean mNeedLogin = false;
	private boolean mNeedRefashData = false;

	private Dialog dialogLogin = null;
	/**
	 * True after the reader is launched. onPause then clears the image loader's memory cache, and
	 * onResume sets it back to false.
	 */
	private boolean mIsBookOpened = false;
	private String mCoverImageUrl;
	/**
	 * File name of the cached cover, taken from the MD5 of the cover URL, or empty when there is
	 * no URL; both the existence check and the save use it.
	 */
	private String mCoverImageFileName = "";
	private CoverImageState mCoverImageState = CoverImageState.COVERIMAGESTATE_INIT;
	private AccountManager mAccountManager;
	private Account[] mAccountArr;
	private LinearLayout mLayout;
	private PopupWindow mShortCutPopupWindow;
	private PopupWindow mCollectPopupWindow;
	/**
	 * Set when the user agrees to sign in from the favorite dialog. After ACTION_SIGN_IN_COMPLETE
	 * the receiver sends the subscribe request on the user's behalf.
	 */
	private boolean isRequestCollect;
	private boolean isCurrentMagazineCollect;
	private boolean isStartFromLuncher;
	/**
	 * True while a favorite or unfavorite request is pending. It disables the menu item and blocks
	 * a second request until reply 124 or 125 clears it.
	 */
	private boolean isCollectOperating = false;
	private int mRequestCollect = 0;
	private float mCurrentPrice;
	/**
	 * Item id of the download this screen just started. In setCurrentMagazine it keeps a stored
	 * state 2 shown as waiting even though the service has no task yet. The add-task broadcasts
	 * reset it to -1.
	 */
	private int mStartDownloadId = -1;
	private int mButtonId = 0;
	// 3G网络下确认下载对话框使用的参数
	private Bundle data = null;
	
	/**
	 * initView has to run before initData, because initData shows mLoadProgressBar and the later
	 * steps expect the views to exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
		}
		// Covers are cached in memory and on disk, and each view is cleared before its new load so
		// a reused view never shows the previous issue's cover.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();
		setContentView(R.layout.activity_store_detail);

		ActionBar actionBar = getActionBar();
		
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.logo_small);

		initView();
		initData();
	}

	/**
	 * setIntent comes before initData, because initData reads getIntent() to pick the magazine,
	 * item and title.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		initData();
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Overwrites the item id read from the intent, so the issue chosen before recreation is
		// selected again.
		mItemId = savedInstanceState.getInt("store_details_item_id",
				-1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("store_details_item_id", mItemId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.store_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Plans the two first-run tips and sets the icons of both menu actions. The favorite tip comes
	 * first: SHOW_TIPS fires after 1000 ms. Only once that tip has been marked as seen is the
	 * shortcut tip shown, and it is dismissed after 5000 ms. The favorite icon appears filled only
	 * when the user is signed in and the magazine is a favorite.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(mLayout != null) {
			if(!Configs.getCollectTipsStatus(StoreDetailsActivity.this)) {
				if(mCollectPopupWindow == null || !mCollectPopupWindow.isShowing()) {
					// Removing a pending SHOW_TIPS first means repeated menu preparation before
					// the delay ends still shows just one tip.
					mHandler.removeMessages(SHOW_TIPS);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_TIPS), 1000);
				}
			}else {
				if(!Configs.getShortcutTipsStatus(StoreDetailsActivity.this)) {
					if(mShortCutPopupWindow == null || !mShortCutPopupWindow.isShowing()) {
						mShortCutPopupWindow = showPopTips(mLayout, getString(R.string.store_details_shorcat_tips));
						mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_TIPS_SHORTCUT), 5000);
					}
				}
				
			}
		}
		MenuItem collectItem = menu.findItem(R.id.action_magazine_collect);
		if(isCollectOperating) {
			collectItem.setEnabled(false);
		}else {
			if(Configs.getSignInState(StoreDetailsActivity.this)) {
				if(isCurrentMagazineCollect) {
					collectItem.setEnabled(true);
					collectItem.setIcon(R.drawable.menu_store_details_collect_f);
				}else {
					collectItem.setEnabled(true);
					collectItem.setIcon(R.drawable.menu_store_details_collect_n);
				}
			}else {
				collectItem.setEnabled(true);
				collectItem.setIcon(R.drawable.menu_store_details_collect_n);
			}
			
		}
		
		MenuItem shorCutItem = menu.findItem(R.id.action_magazine_shortcut);
		// The shortcut is looked up by magazine title, so without a title the icon always shows
		// the "not added" state.
		if(!TextUtils.isEmpty(mMagazineTitle) && CommonUtils.hasShortcut(StoreDetailsActivity.this, mMagazineTitle)) {
			shorCutItem.setIcon(R.drawable.menu_store_details_shorcut_f);
		}else {
			shorCutItem.setIcon(R.drawable.menu_store_details_shorcut_n);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.action_magazine_collect:
			//如果之前提示用户订阅杂志的popupwindow存在则消失，不在显示
			if(mCollectPopupWindow != null) {
				mCollectPopupWindow.dismiss();
				mCollectPopupWindow = null;
			}
			// 用户点击收藏或者取消收藏图标后就不再弹出提示了 已经显示也隐藏
			Configs.setCollectTipsStatus(StoreDetailsActivity.this, true);
			// While a favorite request is pending, the tap only dismisses the tip. Signed-in users
			// toggle favorite state directly; signed-out users get DIALOG_COLLECT, which signs
			// them in first.
			if(!isCollectOperating) {
				if (Configs.getSignInState(StoreDetailsActivity.this)) {
					if (isCurrentMagazineCollect) {
						Log.d("MMMagazine", "cancelFavorite: MagazineId:" + mMagazineId);
						mmmLog.getlog("cancelFavorite", ""+mMagazineId);
						mRequestCollect = mDataEngineContext.requestSubscribeCancel(Configs.getUserId(StoreDetailsActivity.this),
								mMagazineId);
					}else {
						Log.d("MMMagazine", "clickFavorite: MagazineId:" + mMagazineId);
						mmmLog.getlog("clickFavorite", ""+mMagazineId);
						mRequestCollect = mDataEngineContext.requestSubscribe(Configs.getUserId(StoreDetailsActivity.this),
								mMagazineId);
					}
					isCollectOperating = true;
				} else {
					showDialog(DIALOG_COLLECT);
				}
			}
			
			break;
		case R.id.action_magazine_shortcut:
			//如果之前提示用户创建快捷方式的popupwindow存在则消失，不在显示
			if(mShortCutPopupWindow != null) {
				mShortCutPopupWindow.dismiss();
				mShortCutPopupWindow = null;
			}
			// 用户点击创建快捷方式后就不再弹出提示了 已经显示也隐藏
			Configs.setShortcutTipsStatus(StoreDetailsActivity.this, true);
			if(!TextUtils.isEmpty(mMagazineTitle)) {
				if(CommonUtils.hasShortcut(StoreDetailsActivity.this, mMagazineTitle)) {
					Toast.makeText(StoreDetailsActivity.this, getString(R.string.store_details_shorcat_exist), Toast.LENGTH_LONG).show();
				}else {
					// These extras match what initData reads, so launching from the shortcut opens
					// this magazine with start_from_luncher set.
					Bundle bundle = new Bundle();
					bundle.putInt("magazine_id", mMagazineId);//需要用到magazineid
					bundle.putString("magazine_title", mMagazineTitle);
					bundle.putString("magazine_cover", mCoverImageUrl);
					bundle.putBoolean("start_from_luncher", true);//需要用到isStartFromLuncher
					
					// A shortcut needs a cover file. If the cover has not been fetched, or the
					// fetch failed, the tap only starts the download and shows a toast, and the
					// user taps again once the cover is saved. A server with no cover URL creates
					// the shortcut anyway, with true as the last argument.
					switch (mCoverImageState) {
					case COVERIMAGESTATE_INIT:{
						downLoadCoverImageView();
						Toast.makeText(StoreDetailsActivity.this, getString(R.string.store_details_shorcat_downloading), Toast.LENGTH_LONG).show();
					}
					break;
					case COVERIMAGESTATE_DOWNLOADING:{
						Toast.makeText(StoreDetailsActivity.this, getString(R.string.store_details_shorcat_downloading), Toast.LENGTH_LONG).show();
					}
					break;
					case COVERIMAGESTATE_DOWNLOAD_FAIL:{
						downLoadCoverImageView();
						Toast.makeText(StoreDetailsActivity.this, getString(R.string.store_details_shorcat_downloading), Toast.LENGTH_LONG).show();
					}
					break;
					case COVERIMAGESTATE_DOWNLOAD_SUCCESS:{
						CommonUtils.addShortcut(StoreDetailsActivity.this, mMagazineTitle, bundle, mCoverImageFileName, false);
						Log.d("MMMagazine", "pinShortcut: MagazineId:" + mMagazineId);
						mmmLog.getlog("pinShortcut", ""+mMagazineId);
						// The menu is refreshed again after 2000 ms, so the icon changes once the
						// launcher reports the new shortcut to hasShortcut.
						mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_SHORTCUT_STATE), 2000);
						invalidateOptionsMenu();
						// These branches refresh the menu themselves and return, skipping the
						// shared refresh at the end of the method.
						return super.onOptionsItemSelected(item);
					}
					case COVERIMAGESTATE_SERVER_NOT_EXITS:{
						CommonUtils.addShortcut(StoreDetailsActivity.this, mMagazineTitle, bundle, mCoverImageFileName, true);
						Log.d("MMMagazine", "pinShortcut: MagazineId:" + mMagazineId);
						mmmLog.getlog("pinShortcut", ""+mMagazineId);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_SHORTCUT_STATE), 2000);
						invalidateOptionsMenu();
						return super.onOptionsItemSelected(item);
					}
					default:
						invalidateOptionsMenu();
						return super.onOptionsItemSelected(item);
					}
				}
			}else {
				Toast.makeText(StoreDetailsActivity.this, getString(R.string.store_details_shorcat_no_title), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		invalidateOptionsMenu();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Looks up every view and sets this activity as click listener for all trial and purchase
	 * buttons. On first creation mMagazineItems is still null, so setMagazineItems leaves the
	 * adapter with the empty mDataList.
	 */
	private void initView() {
		mLayout = (LinearLayout)findViewById(R.id.id_store_detail_root_content);
		
		mLoadProgressBar = findViewById(R.id.load_progress);
		
		mTopSingleInfoLL = (LinearLayout) findViewById(R.id.content_details);
		
		mMagazineCover = (ImageView) findViewById(R.id.id_store_detail_magazine_iv);
		mMagazineName = (TextView) findViewById(R.id.id_store_detail_magazine_tv);
		mMagazineIssueNum = (TextView) findViewById(R.id.store_details_issue_number);
		mContentTv = (TextView) findViewById(R.id.id_store_detail_magazine_content);
		mSizeAndPublishDateTv = (TextView) findViewById(R.id.id_store_detail_magazine_size_publish_date);
		mListView = (ListView) findViewById(R.id.magazine_detail_fragment_list);
		setMagazineItems(getMagazineItems());
		mAatpter = new MagazineDetailsListAdapter(mDataList,StoreDetailsActivity.this);
		mListView.setAdapter(mAatpter);
		mNoDataView = (TextView) findViewById(R.id.no_data);
		//sample
		mTrialBtnGroup = findViewById(R.id.store_details_Trial) ;
		mBtnTrial = (Button) findViewById(R.id.store_detail_magazine_trial);
		mBtnTrialDownloadWait = (Button) findViewById(R.id.store_detail_trial_download_wait);
		mBtnTrialDownloading = (Button) findViewById(R.id.store_detail_trial_downloading);
		mBtnTrialDownloadPause = (Button) findViewById(R.id.store_detail_trial_download_pause);
		mBtnTrialDownloadError = (Button) findViewById(R.id.store_detail_trial_download_error);
		mBtnTrialUnzip = (Button) findViewById(R.id.store_detail_trial_unzip);
		mBtnTrialUnzipError = (Button) findViewById(R.id.store_detail_trial_unzip_error);
		mBtnTrialRead = (Button) findViewById(R.id.store_detail_trial_read);
		mTrialDownloadProgress = (ProgressBar) findViewById(R.id.store_detail_trial_download_progress);
		mBtnTrial.setOnClickListener(this);
		mBtnTrialDownloadWait.setOnClickListener(this);
		mBtnTrialDownloading.setOnClickListener(this);
		mBtnTrialDownloadPause.setOnClickListener(this);
		mBtnTrialDownloadError.setOnClickListener(this);
		mBtnTrialUnzip.setOnClickListener(this);
		mBtnTrialUnzipError.setOnClickListener(this);
		mBtnTrialRead.setOnClickListener(this);
		
		mOperateFl = (FrameLayout) findViewById(R.id.id_store_detail_magazine_buy_fl);
		mBtnPurchase = (Button) findViewById(R.id.store_detail_magazine_buy);
		mBtnDownloadFree = (Button) findViewById(R.id.store_detail_magazine_free);
		mBtnPurchased = (Button) findViewById(R.id.store_detail_magazine_purchased);
		mBtnDownloadWait = (Button) findViewById(R.id.store_detail_magazine_download_wait);
		mBtnDownloading = (Button) findViewById(R.id.store_detail_magazine_downloading);
		mBtnDownloadPause = (Button) findViewById(R.id.store_detail_magazine_download_pasue);
		mBtnDownloadError = (Button) findViewById(R.id.store_detail_magazine_download_error);
		mBtnDownloadUnrar = (Button) findViewById(R.id.store_detail_magazine_download_unrar);
		mBtnUnrarError = (Button) findViewById(R.id.store_detail_magazine_unrar_error);
		
		mBtnDownloadFullResourcePasue = (Button) findViewById(R.id.store_detail_magazine_download_full_resource_pasue);
		mBtnDownloadFullResourceWaite = (Button) findViewById(R.id.store_detail_magazine_download_full_resource_waite);
		
		mBtnDownloadRead = (Button) findViewById(R.id.store_detail_magazine_download_read);
		mBtnDownloadFullResource = (Button) findViewById(R.id.store_detail_magazine_download_full_resource);
		// Gives the full-resource button a white rectangle with a 1 px grey border; any exception
		// is ignored and the layout's own background stays.
		try {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.RECTANGLE);
			shape.setStroke(1, Color.GRAY );
		    shape.setColor(Color.WHITE);
			mBtnDownloadFullResource.setBackgroundDrawable(shape);
		} catch (Exception e) {
		}
		
		mMagazineStateInfo = (TextView) findViewById(R.id.id_store_detail_magazine_state_info);

		mOperateFl.setOnClickListener(this);
		mBtnPurchase.setOnClickListener(this);
		mBtnDownloadFree.setOnClickListener(this);
		mBtnPurchased.setOnClickListener(this);
		mBtnDownloadWait.setOnClickListener(this);
		mBtnDownloading.setOnClickListener(this);
		mBtnDownloadPause.setOnClickListener(this);
		mBtnDownloadError.setOnClickListener(this);
		mBtnDownloadUnrar.setOnClickListener(this);
		mBtnUnrarError.setOnClickListener(this);
		mBtnDownloadFullResource.setOnClickListener(this);
		mBtnDownloadFullResourcePasue.setOnClickListener(this);
		mBtnDownloadFullResourceWaite.setOnClickListener(this);
		mBtnDownloadRead.setOnClickListener(this);
		mDownloadProgress = (ProgressBar) findViewById(R.id.store_detail_magazine_progress) ;
		mDownloadFullResourceProgress = (ProgressBar) findViewById(R.id.store_detail_magazine_download_full_resource_progress) ;

	}

	/**
	 * Reads the magazine id, item id, title and cover URL from the intent extras, starts the cover
	 * download, and loads cached issues from the local database. It also starts DownloadService
	 * and registers for page-resource updates; onDestroy removes that registration.
	 */
	private void initData() {
		mDataEngineContext = DataEngineContext.getInstance(this);

		Intent intent = getIntent();
		boolean isStartFromArticleFragment = false;// 从article那里进来
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				isStartFromLuncher = data.getBoolean("start_from_luncher");
				mMagazineId = data.getInt("magazine_id");
				// Without an "item_id" extra this is 0, which onMessage later replaces with the
				// first issue's id.
				mItemId = data.getInt("item_id");
				Log.d("MMMagazine", "enterMagazine ----> MagazineId: " + mMagazineId);
				mmmLog.getlog("enterMagazine", ""+mMagazineId);
				String magazineTitle = data
						.getString("magazine_title");
				mCoverImageUrl = data.getString("magazine_cover");
				isStartFromArticleFragment = data.getBoolean(
						"from_ArticleFragment", false);
				if(!TextUtils.isEmpty(mCoverImageUrl)) {
					mCoverImageFileName = new Md5FileNameGenerator().generate(mCoverImageUrl);
				}else {
					mCoverImageFileName = "";
				}
				if (magazineTitle != null && !magazineTitle.isEmpty()) {
					ActionBar actionBar = getActionBar();
					actionBar.setTitle(magazineTitle);
					mMagazineTitle = magazineTitle;
				}
				if(isStartFromLuncher) {
					// Clearing the intent after a launch from the shortcut means any later
					// getIntent() returns null and these extras are not read again.
					intent = null;
					setIntent(intent);
				}
				
			}
		}
		
		downLoadCoverImageView();
		
		// Opening from the article list skips the database cache, so the page waits for the
		// network reply.
		if(!isStartFromArticleFragment) {
			mMagazineItems = (ArrayList<SingleMagazineInfo>) mDataEngineContext
					.getMagazineItems(mMagazineId);// 第一次进入页面从本地数据库获取的数据
		}
		
		// The spinner stays until reply 104 arrives or onResume finds there is no network.
		if (mMagazineItems == null || mMagazineItems.size() == 0) {
			mLoadProgressBar.setVisibility(View.VISIBLE);
		}
		mAccountManager = AccountManager.get(this);

		Intent downloadServiceIntent = new Intent(this,
				DownloadService.class);
		// Starting the service as well as binding to it in onResume keeps downloads running after
		// this screen unbinds in onPause.
		startService(downloadServiceIntent);
		mDataEngineContext.addDownLoadMixResourceListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mCollectPopupWindow != null) {
			mCollectPopupWindow.dismiss();
			mCollectPopupWindow = null;
		}
		if(mShortCutPopupWindow != null) {
			mShortCutPopupWindow.dismiss();
			mShortCutPopupWindow = null;
		}
		// Removes pending tip and shortcut timers so they cannot fire into a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		mDataEngineContext.delDownLoadMixResourceListener(this);
		
	}

	/**
	 * Every pending request cancelled here has its id reset to 0, so a reply that still arrives
	 * fails the id check in onMessage. The receivers and the service binding undone here are all
	 * set up again in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mDataEngineContext != null) {
			if (mRequestGetMagazineInfoId != 0) {
				mDataEngineContext.cancelRequest(mRequestGetMagazineInfoId);
				mRequestGetMagazineInfoId = 0;
			}
			if (mRequestPayment != 0) {
				mDataEngineContext.cancelRequest(mRequestPayment);
				mRequestPayment = 0;
			}
			if (mRequestSubscribe != 0) {
				mDataEngineContext.cancelRequest(mRequestSubscribe);
				mRequestSubscribe = 0;
			}
			if (mQueryPaymentState != 0) {
				mDataEngineContext.cancelRequest(mQueryPaymentState);
				mQueryPaymentState = 0;
			}
			if (mRequestCooponId != 0) {
				mDataEngineContext.cancelRequest(mRequestCooponId);
				mRequestCooponId = 0;
			}
			mDataEngineContext.unregisterReceiver(this);
		}
		if (mServiceConnection != null) {
			unbindService(mServiceConnection);
		}
		if (mIntentReceiver != null) {
			unregisterReceiver(mIntentReceiver);
		}
		if (mNetworkStateReceiver != null) {
			unregisterReceiver(mNetworkStateReceiver);
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

		if (mIsBookOpened) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.clearMemoryCache();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the reader resets the flag, so the cache is cleared only in the onPause
		// that directly follows opening a book.
		mIsBookOpened = false;

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nortetec.action.ACTION_SIGN_IN_COMPLETE");
		filter.addAction("com.nortetec.action.ACTION_USER_VERIFIED");
		filter.addAction("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED");
		registerReceiver(mIntentReceiver, filter);

		IntentFilter filterNetwork = new IntentFilter();
		filterNetwork.addAction("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE");
		// Only a sender holding NETWORK_STATE_PERMISSION can deliver the network-change broadcast.
		registerReceiver(mNetworkStateReceiver, filterNetwork, NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);

		IntentFilter intentFilter = new IntentFilter(
						"com.nortetec.action.ACTION_ADD_DOWNLOAD_TASK_FAILED");
		intentFilter.addAction("com.nortetec.action.ACTION_ADD_DOWNLOAD_TASK_COMPLETE");
		registerReceiver(mReceiver, intentFilter);
		if (mDataEngineContext != null) {
			mDataEngineContext.registerReceiver(this, this);
		}

		// A new connection object is made on each resume because onPause unbinds the previous one.
		// Once connected, updateObservers asks the service to report current task states, which
		// reach downloadObserverUpdate.
		mServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mSimpleBinder = (DownloadService.SimpleBinder) service;
				mSimpleBinder.updateObservers();
			}
		};

		bindService(new Intent(StoreDetailsActivity.this, DownloadService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE);

		// Cached issues are shown at once, and the network reply replaces them later. Without
		// network and without cache, the page shows the no-data view with the check-network text.
		if (mMagazineItems != null && !mMagazineItems.isEmpty()) {
			setMagazineInfos();
		}

		if (NetworkUtils.hasValidNetwork(StoreDetailsActivity.this, false)) {
			// Cancels an earlier item request before starting a new one, so only the latest id can
			// be matched in onMessage.
			if (mRequestGetMagazineInfoId != 0) {
				mDataEngineContext.cancelRequest(mRequestGetMagazineInfoId);
			}
			mRequestGetMagazineInfoId = mDataEngineContext.requestMagazineItems(
					mMagazineId, Configs.getUserId(this));
		} else {
			// 没有网络情况下，如果没有缓存数据，则显示当前无网络，请检查
			if (mMagazineItems == null || mMagazineItems.isEmpty()) {
				mLoadProgressBar.setVisibility(View.GONE);
				changeState(MagazineDownloadState.NO_DATA);
				mNoDataView.setText(getResources().getString(R.string.check_network));
			}
		}
	}

	/**
	 * Each button id corresponds to one displayed state, so the tap acts on that state: start,
	 * pause, resume, restart or open. Download actions on mobile data either send the user to
	 * settings, when the wifi-only setting is on, or ask for confirmation through
	 * DIALOG_CHECK_DOWNLOAD; on other networks the task is handed to DownloadService at once.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_detail_trial_read:{
			// The reader folder is built as "/" + SAMPLE_CACHE_DIR + magazineId + "_" + itemId;
			// for magazine 5 and item 17 the folder name ends with "5_17".
			openBook(File.separator + Common.SAMPLE_CACHE_DIR + mSingleMagazineInfo.getMagazineId()+"_" + mSingleMagazineInfo.getItemId(),mSingleMagazineInfo);
		}
			break;
		case R.id.store_detail_trial_unzip_error:
		// Resumes a paused trial or one whose unzip failed. The stored download record is
		// preferred over a fresh one, so the partial file and progress are kept.
		case R.id.store_detail_trial_download_pause:{
			mTrialDownloadInfo = mDataEngineContext.getDownloadInfoFromDB(mSingleMagazineInfo.getItemId());
			if(mTrialDownloadInfo != null) {
				mSingleMagazineInfo.setTrialFileName(mTrialDownloadInfo.getTrialFileName());
			}
			
			String sdcardPath = FileUtils.getExtSDCardPath(StoreDetailsActivity.this);
			// If the partial file is on the external card and the card is unmounted or has no free
			// space, progress is reset to zero and the file is moved to internal storage (last
			// argument true). State 103 is stored so the check below still allows the restart.
			if( (mTrialDownloadInfo != null && !TextUtils.isEmpty(sdcardPath)&& mTrialDownloadInfo.getTrialFileName().contains(sdcardPath))
					&& (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || FileUtils.getFreeSpace(sdcardPath) <= 0)) {
				mTrialDownloadInfo.setTrialCurrentSize(0);
				mSingleMagazineInfo.setTrialCurrentSize(0);
				mTrialDownloadInfo.setTrialDownloadProgress(0);
				mSingleMagazineInfo.setTrialDownloadProgress(0);
				mTrialDownloadInfo.setTrialFileName(CommonUtils.getDownloadFileName(StoreDetailsActivity.this,mTrialDownloadInfo.getTrialMixLength(), mTrialDownloadInfo.getMagazineId(), mTrialDownloadInfo.getItemId(), mTrialDownloadInfo.getTrialMixPath(),true));
				mSingleMagazineInfo.setTrialFileName(mTrialDownloadInfo.getTrialFileName());
				
				mTrialDownloadInfo.setCurrentTrialState(103);
				mSingleMagazineInfo.setCurrentTrialState(103);
				mDataEngineContext.updateOrInsertDownloadInfo(mTrialDownloadInfo);
				Toast.makeText(StoreDetailsActivity.this, getString(R.string.redownload_to_internal_storage_no_sdcard),
							Toast.LENGTH_LONG).show();
			}
			
			if (mTrialDownloadInfo == null) {
				mTrialDownloadInfo = CommonUtils.getTrialDownloadInfo(StoreDetailsActivity.this, mSingleMagazineInfo);
				mSingleMagazineInfo.setTrialFileName(mTrialDownloadInfo.getTrialFileName());
			}
			// Only paused (103), waiting (101), downloading (102) or unzip-failed (107) trials are
			// resent to the service; any other state makes the tap do nothing.
			if (mTrialDownloadInfo != null
					&& (mTrialDownloadInfo.getCurrentTrialState() == 103
							|| mTrialDownloadInfo.getCurrentTrialState() == 101
							|| mTrialDownloadInfo.getCurrentTrialState() == 102 
							|| mTrialDownloadInfo.getCurrentTrialState() == 107)
							) {
				String mixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mTrialDownloadInfo.getTrialMixPath()) ;
				if (NetworkUtils.is3GNetwork(StoreDetailsActivity.this)) {
					boolean isWifiOnly = Configs.getNetworkMode(StoreDetailsActivity.this);
					if (isWifiOnly) {
						showDialog(DIALOG_SETTING_WIFI_STATE);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("downlaod_url", mixUrl);
						bundle.putSerializable("downlaod_obj", mTrialDownloadInfo);
						showDialog(DIALOG_CHECK_DOWNLOAD, bundle);
						data = bundle;
					}
				} else {
					if (NetworkUtils.hasValidNetwork(StoreDetailsActivity.this, true)) {
						changeTrialState(MagazineTrialState.DOWNLOAD_WAIT);
						Intent intentDownload = new Intent(StoreDetailsActivity.this,
								DownloadService.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("downlaod_url", mixUrl);
						bundle1.putSerializable("downlaod_obj", mTrialDownloadInfo);
						intentDownload.putExtras(bundle1);
						// The waiting state is written to the database before the service starts,
						// so an update that arrives early cannot be overwritten by the stale
						// record.
						mTrialDownloadInfo.setCurrentTrialState(101);
						mDataEngineContext.updateOrInsertDownloadInfo(mTrialDownloadInfo);
						startService(intentDownload);
					} else {
						Toast.makeText(StoreDetailsActivity.this,
								getString(R.string.check_network),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
			
		break;
		// A failed trial restarts from zero: size and progress are cleared before the task is
		// sent, unlike the resume path above.
		case R.id.store_detail_trial_download_error:{
			mTrialDownloadInfo = mDataEngineContext.getDownloadInfoFromDB(mSingleMagazineInfo.getItemId());
			if (mTrialDownloadInfo == null) {
				mTrialDownloadInfo = CommonUtils.getTrialDownloadInfo(StoreDetailsActivity.this, mSingleMagazineInfo);
			}
			if(mTrialDownloadInfo != null) {
				String mixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mTrialDownloadInfo.getTrialMixPath()) ;
				mSingleMagazineInfo.setTrialFileName(mTrialDownloadInfo.getTrialFileName());
				if (NetworkUtils.is3GNetwork(StoreDetailsActivity.this)) {
					boolean isWifiOnly = Configs.getNetworkMode(StoreDetailsActivity.this);
					if (isWifiOnly) {
						showDialog(DIALOG_SETTING_WIFI_STATE);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("downlaod_url", mixUrl);
						bundle.putSerializable("downlaod_obj", mTrialDownloadInfo);
						bundle.putBoolean("downlaod_need_download_path_toast", true);
						showDialog(DIALOG_CHECK_DOWNLOAD, bundle);
						data = bundle;
					}
				} else {
					if (NetworkUtils.hasValidNetwork(StoreDetailsActivity.this, true)) {
						changeTrialState(MagazineTrialState.DOWNLOAD_WAIT);
						Intent intentDownload = new Intent(StoreDetailsActivity.this,
								DownloadService.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("downlaod_url", mixUrl);
						bundle1.putSerializable("downlaod_obj", mTrialDownloadInfo);
						intentDownload.putExtras(bundle1);
						mTrialDownloadInfo.setTrialCurrentSize(0);
						mTrialDownloadInfo.setTrialDownloadProgress(0);
						mTrialDownloadInfo.setCurrentTrialState(101);
						mDataEngineContext.updateOrInsertDownloadInfo(mTrialDownloadInfo);
						startService(intentDownload);
						CommonUtils.makeDowloadPathToast(StoreDetailsActivity.this,
								mTrialDownloadInfo.getFileName());
					} else {
						Toast.makeText(StoreDetailsActivity.this,
								getString(R.string.check_network),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			
		}
		break;
		// Tapping a waiting or running trial pauses it through the service binder; before the
		// service is bound the tap does nothing.
		case R.id.store_detail_trial_download_wait:
		case R.id.store_detail_trial_downloading:
			mTrialDownloadInfo = mDataEngineContext.getDownloadInfoFromDB(mSingleMagazineInfo.getItemId());
			if (mTrialDownloadInfo == null) {
				mTrialDownloadInfo = CommonUtils.getTrialDownloadInfo(StoreDetailsActivity.this, mSingleMagazineInfo);
			}
			if(mTrialDownloadInfo != null) {
				mSingleMagazineInfo.setTrialFileName(mTrialDownloadInfo.getTrialFileName());
			}
			if (mSimpleBinder != null && mTrialDownloadInfo != null) {
				String mixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mTrialDownloadInfo.getTrialMixPath()) ;
				mSimpleBinder.pauseDownload(mixUrl);
				changeTrialState(MagazineTrialState.DOWNLOAD_PAUSE);
			}
			break;
			// Starts the first trial download, or restarts it from zero, and then toasts where the
			// file will be saved.
			case R.id.store_detail_magazine_trial:{
				mTrialDownloadInfo = mDataEngineContext.getDownloadInfoFromDB(mSingleMagazineInfo.getItemId());
				if (mTrialDownloadInfo == null) {
					mTrialDownloadInfo = CommonUtils.getTrialDownloadInfo(StoreDetailsActivity.this, mSingleMagazineInfo);
				}
				if(mTrialDownloadInfo != null) {
					String mixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mTrialDownloadInfo.getTrialMixPath()) ;
					mSingleMagazineInfo.setTrialFileName(mTrialDownloadInfo.getTrialFileName());
					if (NetworkUtils.is3GNetwork(StoreDetailsActivity.this)) {
						boolean isWifiOnly = Configs.getNetworkMode(StoreDetailsActivity.this);
						if (isWifiOnly) {
							showDialog(DIALOG_SETTING_WIFI_STATE);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("downlaod_url", mixUrl);
							bundle.putSerializable("downlaod_obj", mTrialDownloadInfo);
							bundle.putBoolean("downlaod_need_download_path_toast", true);
							showDialog(DIALOG_CHECK_DOWNLOAD, bundle);
							data = bundle;
						}
					} else {
						if (NetworkUtils.hasValidNetwork(StoreDetailsActivity.this, true)) {
							changeTrialState(MagazineTrialState.DOWNLOAD_WAIT);
							Intent intentDownload = new Intent(StoreDetailsActivity.this,
									DownloadService.class);
							Bundle bundle1 = new Bundle();
							bundle1.putString("downlaod_url", mixUrl);
							bundle1.putSerializable("downlaod_obj", mTrialDownloadInfo);
							intentDownload.putExtras(bundle1);
							mTrialDownloadInfo.setTrialCurrentSize(0);
							mTrialDownloadInfo.setTrialDownloadProgress(0);
							mTrialDownloadInfo.setCurrentTrialState(101);
							mDataEngineContext.updateOrInsertDownloadInfo(mTrialDownloadInfo);
							startService(intentDownload);
							CommonUtils.makeDowloadPathToast(StoreDetailsActivity.this,
									mTrialDownloadInfo.getFileName());
						} else {
							Toast.makeText(StoreDetailsActivity.this,
									getString(R.string.check_network),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			break;

		// Logs the payment start and remembers the price for goPurchaseOrDowload. A signed-out
		// user gets a sign-in dialog instead; confirming it sets mNeedLogin, so the sign-in
		// broadcast later verifies the user and resumes the purchase.
		case R.id.store_detail_magazine_buy: {
			// 开始购买
			boolean isSignIn = Configs.getSignInState(StoreDetailsActivity.this);
			
			mCurrentPrice = mSingleMagazineInfo.getPrice();
			Log.d("MMMagazine", "startPayment: magazineId:"
					+ mSingleMagazineInfo.MagazineId + ", itemID:"
					+ mSingleMagazineInfo.ItemId + ", price:"
					+ mCurrentPrice);
			mmmLog.getlog("startPayment", ""+ mSingleMagazineInfo.MagazineId, ""+ mSingleMagazineInfo.ItemId, ""+mCurrentPrice);
				if (!isSignIn) {
					// Checking dialogLogin stops repeated taps from stacking several sign-in
					// dialogs.
					if (dialogLogin == null || !dialogLogin.isShowing()) {
						CustomHoloLightDialog.Builder accountDialogBuilder = new CustomHoloLightDialog.Builder(
								StoreDetailsActivity.this);
						accountDialogBuilder.setIcon(R.drawable.logo_small);
						accountDialogBuilder
								.setMessage(getResources().getString(
										R.string.samsung_login_info));
						accountDialogBuilder.setTitle(getResources()
								.getString(R.string.samsung_login_title));

						accountDialogBuilder.setPositiveButton(getResources()
								.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										dialogLogin = null;
										mNeedLogin = true;
										goLogin();
									}
								});

						accountDialogBuilder.setNegativeButton(getResources()
								.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										dialogLogin = null;
										mNeedLogin = false;
									}
								});

						dialogLogin = accountDialogBuilder.create();
						dialogLogin.setCanceledOnTouchOutside(false);
						dialogLogin.show();

					}
					break;
				}

				goPurchaseOrDowload();

		}
			break;
		case R.id.store_detail_magazine_free:
		case R.id.store_detail_magazine_purchased:
		case R.id.store_detail_magazine_download_error: {
			// Free, already-owned and failed downloads all start over with progress reset to zero.
			downloadMagazine(true);
		}
			break;
		// Tapping a waiting or running formal download pauses it.
		case R.id.store_detail_magazine_download_wait:
		case R.id.store_detail_magazine_downloading: {
			// 正在下载，暂停下载

			mMagazineDownloadInfo = mDataEngineContext.getDownloadInfoFromDB(mSingleMagazineInfo.getItemId());
			if(mMagazineDownloadInfo == null) {
				mMagazineDownloadInfo = CommonUtils.getBSMBySMI(StoreDetailsActivity.this, mSingleMagazineInfo);
			}
			if(mMagazineDownloadInfo != null) {
				// State 12 is not paused from here; the tap is ignored.
				if(mMagazineDownloadInfo.getCurrentState() == 12) {
					break;
				}
				mSingleMagazineInfo.setFileName(mMagazineDownloadInfo.getFileName());
			}
			
			if (mSimpleBinder != null && mMagazineDownloadInfo != null) {
				String mixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mMagazineDownloadInfo.getOnlineMixPath()) ;
				mSimpleBinder.pauseDownload(mixUrl);
				changeState(MagazineDownloadState.DOWNLOAD_PAUSE);
			}

		}
			break;
		// Resumes a paused formal download or retries a failed unzip, keeping the stored partial
		// file where possible.
		case R.id.store_detail_magazine_download_pasue:
		case R.id.store_detail_magazine_unrar_error: {
			mMagazineDownloadInfo = mDataEngineContext
					.getDownloadInfoFromDB(mSingleMagazineInfo.getItemId());
			// 如果数据库中存储的下载路径在sdcard上，则需要判断sdcard是否可用，如果不可用，则改为下载到内部存储并重置进度

			String sdcardPath = FileUtils.getExtSDCardPath(StoreDetailsActivity.this);

			// If the saved file is on an external card that is unmounted or full, progress is
			// reset and the file is moved to internal storage. Stored state 4 lets the restart
			// check below accept the record.
			if( (mMagazineDownloadInfo != null && !TextUtils.isEmpty(sdcardPath)&& mMagazineDownloadInfo.getFileName().contains(sdcardPath))
					&& (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || FileUtils.getFreeSpace(sdcardPath) <= 0)) {
				mMagazineDownloadInfo.setCurrentSize(0);
				mMagazineDownloadInfo.setDownloadProgress(0);
				
				mSingleMagazineInfo.setCurrentSize(0);
				mSingleMagazineInfo.setDownloadProgress(0);
				mMagazineDownloadInfo.setFileName(CommonUtils.getDownloadFileName(StoreDetailsActivity.this,mMagazineDownloadInfo.getOnlineMixLength(), mMagazineDownloadInfo.getMagazineId(), mMagazineDownloadInfo.getItemId(), mMagazineDownloadInfo.getOnlineMixPath(),true));
				mSingleMagazineInfo.setFileName(mMagazineDownloadInfo.getFileName());
				
				mMagazineDownloadInfo.setCurrentState(4);
				mSingleMagazineInfo.setCurrentState(4);
				mDataEngineContext.updateOrInsertDownloadInfo(mMagazineDownloadInfo);
				Toast.makeText(StoreDetailsActivity.this, getString(R.string.redownload_to_internal_storage_no_sdcard),
							Toast.LENGTH_LONG).show();
			}
			
			if (mMagazineDownloadInfo == null) {
				mMagazineDownloadInfo = CommonUtils.getBSMBySMI(StoreDetailsActivity.this, mSingleMagazineInfo);
			}
			if(mMagazineDownloadInfo != null) {
				mSingleMagazineInfo.setFileName(mMagazineDownloadInfo.getFileName());
			}
			
			
			// Only states 4, 2, 3 and 8 are resent; for a stored record in any other state the tap
			// does nothing.
			if (mMagazineDownloadInfo != null
					&& (mMagazineDownloadInfo.getCurrentState() == 4
							|| mMagazineDownloadInfo.getCurrentState() == 2
							|| mMagazineDownloadInfo.getCurrentState() == 3 
							|| mMagazineDownloadInfo.getCurrentState() == 8)
							) {
				String mixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mMagazineDownloadInfo.getOnlineMixPath()) ;
				if (NetworkUtils.is3GNetwork(StoreDetailsActivity.this)) {
					boolean isWifiOnly = Configs.getNetworkMode(StoreDetailsActivity.this);
					if (isWifiOnly) {
						showDialog(DIALOG_SETTING_WIFI_STATE);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("downlaod_url", mixUrl);
						bundle.putSerializable("downlaod_obj", mMagazineDownloadInfo);
						
						showDialog(DIALOG_CHECK_DOWNLOAD, bundle);
						data = bundle;
					}
				} else {
					if (NetworkUtils.hasValidNetwork(StoreDetailsActivity.this, true)) {
						changeState(MagazineDownloadState.DOWNLOAD_WAIT);
						Intent intentDownload = new Intent(StoreDetailsActivity.this,
								DownloadService.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("downlaod_url", mixUrl);
						bundle1.putSerializable("downlaod_obj", mMagazineDownloadInfo);
						intentDownload.putExtras(bundle1);
						mMagazineDownloadInfo.setCurrentState(2);
						mSingleMagazineInfo.setCurrentState(2);
						mDataEngineContext.updateOrInsertDownloadInfo(mMagazineDownloadInfo);
						mSingleMagazineInfo.setState(2);
						startService(intentDownload);
					} else {
						Toast.makeText(StoreDetailsActivity.this,
								getString(R.string.check_network),
								Toast.LENGTH_LONG).show();
					}
				}
			}

		}
			break;
		case R.id.store_detail_magazine_download_read:
			openBook(File.separator+Common.FORMAL_CACHE_DIR + mSingleMagazineInfo.getMagazineId()+"_" + mSingleMagazineInfo.getItemId(),mSingleMagazineInfo);

			break;
		// Opens the issue while its remaining page resources download. Outside state 10 on mobile
		// data the user confirms first, through the same dialog with an "openbook" Bundle; in
		// every other case the issue opens at once.
		case R.id.store_detail_magazine_download_full_resource:{
			if (mSingleMagazineInfo != null&& (mSingleMagazineInfo.getCurrentState() != 10)) {
				if (NetworkUtils.is3GNetwork(StoreDetailsActivity.this)) {
					boolean isWifiOnly = Configs.getNetworkMode(StoreDetailsActivity.this);
					if (isWifiOnly) {
						showDialog(DIALOG_SETTING_WIFI_STATE);
					} else {
						Bundle bundle = new Bundle();
						bundle.putBoolean("openbook", true);
						bundle.putString("openbook_folder", File.separator+Common.FORMAL_CACHE_DIR + mSingleMagazineInfo.getMagazineId()+"_" + mSingleMagazineInfo.getItemId());
						bundle.putSerializable("openbook_obj", mSingleMagazineInfo);
						showDialog(DIALOG_CHECK_DOWNLOAD, bundle);
						data = bundle;
					}
				} else {
					openBook(File.separator+Common.FORMAL_CACHE_DIR + mSingleMagazineInfo.getMagazineId()+"_" + mSingleMagazineInfo.getItemId(),mSingleMagazineInfo);
				}
			}else {
				openBook(File.separator+Common.FORMAL_CACHE_DIR + mSingleMagazineInfo.getMagazineId()+"_" + mSingleMagazineInfo.getItemId(),mSingleMagazineInfo);
			}
		}
		
		break;

		default:
			break;
		}
	}

	/**
	 * Sorts issues with ComparatorMagazine, selects the remembered item (or the first after
	 * sorting) and regroups the list by year. The sort must come first because separate only joins
	 * neighbouring items of the same year.
	 */
	public void setMagazineInfos() {
		if (mMagazineItems != null && mMagazineItems.size() > 0) {
			Collections.sort(mMagazineItems, new ComparatorMagazine());
			if (mItemId != -1) {
				setCurrentMagazine(mItemId);
			} else {
				setCurrentMagazine(mMagazineItems.get(0).getItemId());
			}
			setMagazineItems(mMagazineItems);
		}
	}

	/**
	 * Selects the issue with this id, falling back to the first issue when none matches. It
	 * records that the magazine was viewed, then fills the header and chooses the bottom and trial
	 * panels. A stored download record takes priority over price rules when choosing the panel
	 * state.
	 */
	public void setCurrentMagazine(int itemId) {
		if (mMagazineItems != null && mMagazineItems.size() > 0) {
			mItemId = itemId;
			mSingleMagazineInfo = null;
			for (SingleMagazineInfo item : mMagazineItems) {
				if (item != null && item.getItemId() == itemId) {
					mSingleMagazineInfo = item;
					break;
				}
			}
			if (mSingleMagazineInfo == null
					|| itemId != mSingleMagazineInfo.getItemId()) {
				mSingleMagazineInfo = mMagazineItems.get(0);
			}
			
			if(mSingleMagazineInfo != null) {
				MagazineState magazineState = mDataEngineContext.getMagazineState(mSingleMagazineInfo.getMagazineId());
				// The view record is written when it is missing, has never been viewed (flag below
				// 1), or the issue's publish date is not earlier than the stored update time. The
				// update time only ever moves forward.
				if (magazineState == null || (magazineState.getViewFlag() < 1 || CommonUtils.compareTime(mSingleMagazineInfo.getPublishDate(), magazineState.getUpdateTime()) >= 0)) {
					if (magazineState == null) {
						magazineState = new MagazineState(mSingleMagazineInfo.getMagazineId(), mSingleMagazineInfo.getPublishDate(),
								1);
					}
					if (magazineState.getViewFlag() < 1) {
						magazineState.setViewFlag(1);
					}
					if(CommonUtils.compareTime(mSingleMagazineInfo.getPublishDate(), magazineState.getUpdateTime()) > 0) {
						magazineState.setUpdateTime(mSingleMagazineInfo.getPublishDate());
					}
					mDataEngineContext.insertOrUpdateMagazineState(magazineState);
				}
			}
			
			// The trial panel starts in INIT, and the stored-record branch below may move it to
			// the real trial state.
			if(mSingleMagazineInfo.IsHasTrial > 0) {
				mTrialBtnGroup.setVisibility(View.VISIBLE);
				changeTrialState(MagazineTrialState.INIT);
			}else {
				mTrialBtnGroup.setVisibility(View.GONE);
			}
			
			setMagazineSubscriptionInfos();

			String imageUrl = CommonUtils.getValidImageUrl(this, mSingleMagazineInfo.getItemCover());

			int width = getResources().getDimensionPixelSize(
					R.dimen.store_details_magazine_cover_width);
			int height = getResources().getDimensionPixelSize(
					R.dimen.store_details_magazine_cover_height);
			// The cover is decoded at the configured view size, which keeps large images from
			// being loaded at full resolution.
			mImageLoader.displayImage(imageUrl, new SizedImageViewAware(
					mMagazineCover, new ImageSize(width, height), true),
					mOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On failure the cached file named by the MD5 of the URI is deleted, so the
					// next attempt fetches the image again.
					if(!TextUtils.isEmpty(imageUri)) {
						String fileName = new Md5FileNameGenerator().generate(imageUri);
						m_log.print("StoreDetailsActivity---- displayImage load image failed " + "-- imageUri: " + imageUri + "; fileName: " + fileName);
						if(!TextUtils.isEmpty(fileName)) {
							FileUtils.deleteFiles(fileName);
						}
					}
				
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});

			mMagazineName.setText(mSingleMagazineInfo.getTitle());
			String issue = String.format(getString(R.string.store_detail_title),
					mSingleMagazineInfo.getItemYear(),
					mSingleMagazineInfo.getIssue());
			// Item type names are appended only for non-zero item types.
			if (!TextUtils.isEmpty(mSingleMagazineInfo.getItemTypeName()) && mSingleMagazineInfo.getItemType() != 0) {
				issue += " " + mSingleMagazineInfo.getItemTypeName();
			}
			mMagazineIssueNum.setText(issue);
			mContentTv.setText(mSingleMagazineInfo.getItemDescription());
			mSizeAndPublishDateTv.setText(String.format(getString(R.string.store_detail_size_date),
					CommonUtils.convertLongToMBStr(mSingleMagazineInfo.getMixLength()), 
					CommonUtils.changeServerStringToGMTDate(mSingleMagazineInfo.getPublishDate(),"yyyy.MM.dd")));
			// Copies file paths, reading position, page counts and both progress values from the
			// stored record into the issue object. Later taps and openBook read them from that
			// object.
			mMagazineDownloadInfo = mDataEngineContext.getDownloadInfoFromDB(mSingleMagazineInfo.getItemId());
			if (mMagazineDownloadInfo != null) {
				mSingleMagazineInfo.setPath(mMagazineDownloadInfo.getPath());
				mSingleMagazineInfo.setFolder(mMagazineDownloadInfo.getFolder());
				mSingleMagazineInfo.setFileName(mMagazineDownloadInfo.getFileName());
				mSingleMagazineInfo.setTrialFileName(mMagazineDownloadInfo.getTrialFileName());
				mSingleMagazineInfo.setLastReadPos(mMagazineDownloadInfo.getLastReadPos());
				mSingleMagazineInfo.setLastReadTime(mMagazineDownloadInfo.getLastReadTime());
				mSingleMagazineInfo.setCurrentState(mMagazineDownloadInfo.getCurrentState());
				mSingleMagazineInfo.setCurrentTrialState(mMagazineDownloadInfo.getCurrentTrialState());
				mSingleMagazineInfo.setStartDownloadTime(mMagazineDownloadInfo.getStartDownloadTime());
				mSingleMagazineInfo.setTrialStartDownloadTime(mMagazineDownloadInfo.getTrialStartDownloadTime());
				mSingleMagazineInfo.setTrialDownloadProgress(mMagazineDownloadInfo.getTrialDownloadProgress());
				mSingleMagazineInfo.setCurPageCount(mMagazineDownloadInfo.getCurPageCount());
				mSingleMagazineInfo.setTotalPageCount(mMagazineDownloadInfo.getTotalPageCount());
				mDownloadFullResourceProgress.setProgress(mMagazineDownloadInfo.getDownloadPagesProgress());
				mSingleMagazineInfo.setDownloadPagesProgress(mMagazineDownloadInfo.getDownloadPagesProgress());
				String mixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mMagazineDownloadInfo.getOnlineMixPath()) ;
				// 改变底部按钮状态
				switch (mMagazineDownloadInfo.getCurrentState()) {
				// State 1 has no download yet, so price rules decide the panel, in this order:
				// limited-free, then price at or below 0, then owned (signed-in users only), then
				// purchase. For example, a price of 3.0 with isSub 1 shows IS_PURCHASED_TITLE when
				// signed in and PURCHASE when signed out.
				case 1: {
					boolean isSignIn = Configs
							.getSignInState(StoreDetailsActivity.this);
					Configs.isVip(StoreDetailsActivity.this);

					if (isSignIn) // 登陆
					{
						if(mSingleMagazineInfo.getIsLimitFree() == 1){
							changeState(MagazineDownloadState.LIMITE_FREE);
						}else if (mSingleMagazineInfo.getPrice() <= 0) {
							changeState(MagazineDownloadState.FREE);
						} else if(mSingleMagazineInfo.getIsSub() >0){
							changeState(MagazineDownloadState.IS_PURCHASED_TITLE);
						}else {
							changeState(MagazineDownloadState.PURCHASE);
						}
					} else {
						if(mSingleMagazineInfo.getIsLimitFree() == 1){
							changeState(MagazineDownloadState.LIMITE_FREE);
						}else if (mSingleMagazineInfo.getPrice() <= 0) {
							changeState(MagazineDownloadState.FREE);
						} 
						else {
							changeState(MagazineDownloadState.PURCHASE);
						}
					}

				}
					break;
				case 2: {
					// 等待
					changeState(MagazineDownloadState.DOWNLOAD_WAIT);
					mDownloadProgress.setProgress(mMagazineDownloadInfo.getDownloadProgress());
					// A stored wait state is shown as paused when the service has no task for the
					// URL, except for the download this screen has just started.
					if(mSimpleBinder != null 
							&& mStartDownloadId != mMagazineDownloadInfo.getItemId()
							&& !mSimpleBinder.containsTask(mixUrl)) {
						changeState(MagazineDownloadState.DOWNLOAD_PAUSE);
					}
				}
					break;
				case 3: {
					// 正在下载
					changeState(MagazineDownloadState.DOWNLOADING);
					mDownloadProgress.setProgress(mMagazineDownloadInfo.getDownloadProgress());
					if(mSimpleBinder != null 
							&& !mSimpleBinder.containsTask(mixUrl)) {
						changeState(MagazineDownloadState.DOWNLOAD_PAUSE);
					}
				}
					break;
				case 4: {
					// 下载暂停
					changeState(MagazineDownloadState.DOWNLOAD_PAUSE);
					mDownloadProgress.setProgress(mMagazineDownloadInfo.getDownloadProgress());
				}
					break;
				case 6: {
					// 下载失败
					changeState(MagazineDownloadState.DOWNLOAD_ERROR);
				}
					break;
				case 7: {

					changeState(MagazineDownloadState.DOWNLOAD_UNZIP);
				}
					break;
				case 8: {
					// 解压失败
					changeState(MagazineDownloadState.UNZIP_ERROR);
				}
					break;
				case 9: {
					// 解压完成
					changeState(MagazineDownloadState.READ);
				}
					break;
				case 10:
				case 11:
				case 12:{
					// 下载所有的
					changeState(MagazineDownloadState.DOWNLOAD_FULL_RESOURCE);
				}
				break;
				default:
					break;
				}
				String trialMixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mSingleMagazineInfo.getTrialMixPath()) ;
				// Trial buttons only apply while the formal download has not started (state 1 or
				// less) and the issue has a trial URL.
				if(mMagazineDownloadInfo.getCurrentState() <= 1 && (trialMixUrl != null && !trialMixUrl.isEmpty())) {
					switch (mMagazineDownloadInfo.getCurrentTrialState()) {
					case 100:
						changeTrialState(MagazineTrialState.INIT);
						break;
					case 101:
							changeTrialState(MagazineTrialState.DOWNLOAD_WAIT);
							mTrialDownloadProgress.setProgress(mMagazineDownloadInfo.getTrialDownloadProgress());
							if(mSimpleBinder != null 
									&& !mSimpleBinder.containsTask(CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mMagazineDownloadInfo.getTrialMixPath()))) {
								changeTrialState(MagazineTrialState.DOWNLOAD_PAUSE);
							}
						break;
					case 102:
						changeTrialState(MagazineTrialState.DOWNLOADING);
						mTrialDownloadProgress.setProgress(mMagazineDownloadInfo.getTrialDownloadProgress());
						if(mSimpleBinder != null 
								&& !mSimpleBinder.containsTask(CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mMagazineDownloadInfo.getTrialMixPath()))) {
							changeTrialState(MagazineTrialState.DOWNLOAD_PAUSE);
						}
						break;
					case 103:
						changeTrialState(MagazineTrialState.DOWNLOAD_PAUSE);
						mTrialDownloadProgress.setProgress(mMagazineDownloadInfo.getTrialDownloadProgress());
						break;
					case 105:
						changeTrialState(MagazineTrialState.DOWNLOAD_ERROR);
						break;
					case 106:
						changeTrialState(MagazineTrialState.DOWNLOAD_UNZIP);
						break;
					case 107:
						changeTrialState(MagazineTrialState.UNZIP_ERROR);
						break;
					case 108:
						changeTrialState(MagazineTrialState.READ);
						break;
					default:
						break;
					}
				}else {
					changeTrialState(MagazineTrialState.NO_TRIAL);
				}
			}else {
				// With no stored record, price rules choose the panel. For signed-out users a
				// VIP-joined issue shows PURCHASE_VIP_FREE, while signed-in users go through
				// ownership instead.
				boolean isSignIn = Configs.getSignInState(StoreDetailsActivity.this);
				Configs.isVip(StoreDetailsActivity.this);
				if (isSignIn) {
					if(mSingleMagazineInfo.getIsLimitFree() == 1){
						changeState(MagazineDownloadState.LIMITE_FREE);
					} else if (mSingleMagazineInfo.getPrice() <= 0) {
						changeState(MagazineDownloadState.FREE);
						mSingleMagazineInfo.setPaymentType("free");
					} else if(mSingleMagazineInfo.getIsSub() >0){//已购买
						// After a payment that ended with no selected issue, the first visit to
						// that issue starts the download instead of showing the owned state.
						if(mNeedDownloadItemId == mSingleMagazineInfo.getItemId()){
							startDownloadMagazine();
						}else{
							changeState(MagazineDownloadState.IS_PURCHASED_TITLE);
							mSingleMagazineInfo.setPaymentType("single");
						}
					} 
					else {
						changeState(MagazineDownloadState.PURCHASE);
					}
				} else {
					if(mSingleMagazineInfo.getIsLimitFree() == 1){
						changeState(MagazineDownloadState.LIMITE_FREE);
					}else if (mSingleMagazineInfo.getPrice() <= 0) {
						changeState(MagazineDownloadState.FREE);
					} else if (mSingleMagazineInfo.getIsJoinVIP() != 1) {
						changeState(MagazineDownloadState.PURCHASE);
					} else {
						changeState(MagazineDownloadState.PURCHASE_VIP_FREE);
					}
					
				}
				String trialMixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mSingleMagazineInfo.getTrialMixPath()) ;
				if (!(mSingleMagazineInfo.getCurrentState() <= 1 && (trialMixUrl != null && !trialMixUrl.isEmpty()))) {
					changeTrialState(MagazineTrialState.NO_TRIAL);
				}
				
			}
		}
		// Cleared on every call, so a pending automatic download can trigger at most once.
		mNeedDownloadItemId = -1;
	}

	/**
	 * Builds one label per subscription option as the name, a space, the price and the currency
	 * string. For the fixed-price option the selected issue's price replaces the option's own
	 * price, so with issue price 3.0 the label is that name followed by " 3.0" and the currency.
	 * The first option becomes the default selection.
	 */
	public void setMagazineSubscriptionInfos() {
		if (mSubcriptionInfoList != null && mSubcriptionInfoList.size() > 0) {
			mSubcriptionNameList.clear();
			for (int i = 0; i < mSubcriptionInfoList.size(); i++) {
				MagazineSubcriptionInfo item = mSubcriptionInfoList.get(i);
				StringBuilder sBuilder = new StringBuilder(item.getSubName());
				// 设置此单品价格为定价
				if (getString(R.string.fixed_price).equals(item.getSubName())
						&& mSingleMagazineInfo != null) {
					sBuilder.append(" ").append(mSingleMagazineInfo.getPrice())
							.append(getString(R.string.yuan));
				} else {
					sBuilder.append(" ").append(item.getPrice())
							.append(getString(R.string.yuan));
				}
				mSubcriptionNameList.add(sBuilder.toString());
			}
			// 默认定价
			mSelectedItem = mSubcriptionInfoList.get(0);
		}
	}

	public SingleMagazineInfo getSingleMagazineInfo() {
		return mSingleMagazineInfo;
	}

	public ArrayList<SingleMagazineInfo> getMagazineItems() {
		return mMagazineItems;
	}

	/**
	 * Result code of the last payment activity that returned canceled or first-user. Reply 109
	 * reads it to tell a cancelled payment from a failed one, then sets it back to -1.
	 */
	private int mRequestCode = -1;

	private DownloadService.SimpleBinder mSimpleBinder;

	private ServiceConnection mServiceConnection;

	/**
	 * Runs on the thread that created the activity, so download callbacks can post here and update
	 * views. Both update messages are ignored unless the object's resolved URL matches the
	 * selected issue's URL, which stops another issue's progress from changing this page.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Drops messages that arrive after finish() because the views are about to go away.
			if (isFinishing())
				return;
			// Tip and shortcut messages carry no object, so the cast yields null and those cases
			// never read it.
			BookShelfMagazine downloadObject = (BookShelfMagazine) message.obj;
			switch (message.what) {
			case UPDATE_FORMAL_STATE:
				if (mSingleMagazineInfo == null || downloadObject == null) {
					break;
				}
				String downloadMixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this,  downloadObject.getOnlineMixPath());
				String mixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this,  mSingleMagazineInfo.getOnlineMixPath());
				if (mixUrl == null || downloadMixUrl == null || !downloadMixUrl.equals(mixUrl)) {
					break;
				}
				m_log.print("------>> handleMessage  downloadObject.getCurrentState(): " + downloadObject.getCurrentState());
				// Each state is copied into both the stored record and the issue object, so a
				// later tap sees the same state the screen shows.
				switch (downloadObject.getCurrentState()) {
				case 3:
					if(mMagazineDownloadInfo != null) {
						mMagazineDownloadInfo.setCurrentState(3);
						mSingleMagazineInfo.setCurrentState(3);
					}
					changeState(MagazineDownloadState.DOWNLOADING);
					mDownloadProgress.setProgress(downloadObject
							.getDownloadProgress());
					break;
				case 9:
					if(mMagazineDownloadInfo != null) {
						mMagazineDownloadInfo.setCurrentState(9);
						mSingleMagazineInfo.setCurrentState(9);
					}
					changeState(MagazineDownloadState.READ);
					if(mSimpleBinder != null) {
						mSimpleBinder.removeTask(mixUrl);
					}
					break;
				case 4:
					if(mMagazineDownloadInfo != null) {
						mMagazineDownloadInfo.setCurrentState(4);
						mSingleMagazineInfo.setCurrentState(4);
					}
					changeState(MagazineDownloadState.DOWNLOAD_PAUSE);
					mDownloadProgress.setProgress(downloadObject
							.getDownloadProgress());
					
					break;
				// State 5 leaves the screen unchanged.
				case 5:
					break;
				case 6:
					if(mMagazineDownloadInfo != null) {
						mMagazineDownloadInfo.setCurrentState(6);
						mSingleMagazineInfo.setCurrentState(6);
					}
					changeState(MagazineDownloadState.DOWNLOAD_ERROR);
					break;
				case 7:
					if(mMagazineDownloadInfo != null) {
						mMagazineDownloadInfo.setCurrentState(7);
						mSingleMagazineInfo.setCurrentState(7);
					}
					changeState(MagazineDownloadState.DOWNLOAD_UNZIP);
					break;
				case 8:
					if(mMagazineDownloadInfo != null) {
						mMagazineDownloadInfo.setCurrentState(8);
						mSingleMagazineInfo.setCurrentState(8);
					}
					changeState(MagazineDownloadState.UNZIP_ERROR);
					break;
				case 10:{
					if(mMagazineDownloadInfo != null) {
						mMagazineDownloadInfo.setCurrentState(10);
						mSingleMagazineInfo.setCurrentState(10);
					}
					// 下载所有的
					changeState(MagazineDownloadState.DOWNLOAD_FULL_RESOURCE);
					mDownloadFullResourceProgress.setProgress(downloadObject.getDownloadPagesProgress());
					m_log.print("------>> handleMessage  downloadObject.getDownloadPagesProgress()" + downloadObject.getDownloadPagesProgress());
				}
				break;
				case 11:{
					if(mMagazineDownloadInfo != null) {
						mMagazineDownloadInfo.setCurrentState(11);
						mSingleMagazineInfo.setCurrentState(11);
					}
					changeState(MagazineDownloadState.DOWNLOAD_FULL_RESOURCE_PASUE);
					mDownloadFullResourceProgress.setProgress(downloadObject.getDownloadPagesProgress());
					if(mMagazineDownloadInfo != null) {
						mMagazineDownloadInfo.setDownloadPagesProgress(downloadObject.getDownloadPagesProgress());
					}
					// For states 11 and 12 the incoming object replaces the stored record, so
					// later taps use the service's current copy.
					mMagazineDownloadInfo = downloadObject;
					
				}
				break;
				case 12:{
					if(mMagazineDownloadInfo != null) {
						mMagazineDownloadInfo.setCurrentState(12);
						mSingleMagazineInfo.setCurrentState(12);
					}
					changeState(MagazineDownloadState.DOWNLOAD_FULL_RESOURCE_WAITE);
					mMagazineDownloadInfo = downloadObject;
				}
					break;
				case 2:
					if(mMagazineDownloadInfo != null) {
						mMagazineDownloadInfo.setCurrentState(2);
						mSingleMagazineInfo.setCurrentState(2);
					}
					changeState(MagazineDownloadState.DOWNLOAD_WAIT);
					break;
				// Any unlisted state hides the progress bar and keeps the current buttons.
				default:
					mDownloadProgress.setVisibility(View.GONE);
					break;
				}
				break;
			case UPDATE_TRIAL_STATE:
				if(mSingleMagazineInfo == null || downloadObject == null) {
					break;
				}
				String trialDownloadMixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this,  downloadObject.getTrialMixPath());
				String trialMixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this,  mSingleMagazineInfo.getTrialMixPath());
				if(trialMixUrl == null || trialDownloadMixUrl == null || !trialDownloadMixUrl.equals(trialMixUrl)){
					break;
				}
				switch (downloadObject.getCurrentTrialState()) {
				case 100:
					changeTrialState(MagazineTrialState.INIT);
					break;
				case 101:
						if(mTrialDownloadInfo != null) {
							mTrialDownloadInfo.setCurrentTrialState(101);
						}
						changeTrialState(MagazineTrialState.DOWNLOAD_WAIT);
						break;
				case 102:
					if(mTrialDownloadInfo != null) {
						mTrialDownloadInfo.setCurrentTrialState(102);
					}
					changeTrialState(MagazineTrialState.DOWNLOADING);
					mTrialDownloadProgress.setProgress(downloadObject.getTrialDownloadProgress());
					break;
				case 103:
					if(mTrialDownloadInfo != null) {
						mTrialDownloadInfo.setCurrentTrialState(103);
					}
					changeTrialState(MagazineTrialState.DOWNLOAD_PAUSE);
					mTrialDownloadProgress.setProgress(downloadObject.getTrialDownloadProgress());
					break;
				case 104:
					break;
				case 105:
					if(mTrialDownloadInfo != null) {
						mTrialDownloadInfo.setCurrentTrialState(105);
					}
					changeTrialState(MagazineTrialState.DOWNLOAD_ERROR);
					break;
				case 106:
					if(mTrialDownloadInfo != null) {
						mTrialDownloadInfo.setCurrentTrialState(106);
					}
					changeTrialState(MagazineTrialState.DOWNLOAD_UNZIP);
					break;
				case 107:
					if(mTrialDownloadInfo != null) {
						mTrialDownloadInfo.setCurrentTrialState(107);
					}
					changeTrialState(MagazineTrialState.UNZIP_ERROR);
					break;
				case 108:
					if(mTrialDownloadInfo != null) {
						mTrialDownloadInfo.setCurrentTrialState(108);
						mSingleMagazineInfo.setCurrentTrialState(108);
					}
					changeTrialState(MagazineTrialState.READ);
					break;
				// An unknown trial state sends the panel back to its start button.
				default:
					changeTrialState(MagazineTrialState.INIT);
					break;
				}
				break;
			case UPDATE_TIPS_COLLECT:{
				if(mCollectPopupWindow != null) {
					mCollectPopupWindow.dismiss();
					mCollectPopupWindow = null;
				}
				Configs.setCollectTipsStatus(StoreDetailsActivity.this, true);
				invalidateOptionsMenu();
			}
			break;
			case UPDATE_TIPS_SHORTCUT:{
				if(mShortCutPopupWindow != null) {
					mShortCutPopupWindow.dismiss();
					mShortCutPopupWindow = null;
				}
				Configs.setShortcutTipsStatus(StoreDetailsActivity.this, true);
				invalidateOptionsMenu();
			}
			break;
			case UPDATE_SHORTCUT_STATE:{
				invalidateOptionsMenu();
			}
			break;
			// Does nothing if the favorite tip is already showing; otherwise shows it and plans
			// its removal after 5000 ms.
			case SHOW_TIPS:{
				if(mCollectPopupWindow != null && mCollectPopupWindow.isShowing()) {
					break;
				}
				mCollectPopupWindow = showPopTips(mLayout, getString(R.string.store_details_collect_tips));
				mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_TIPS_COLLECT), 5000);
			}
			break;
			default:
				break;
			}

		}
	};

	/**
	 * Each case first checks the reply's "id" against the stored request id and ignores anything
	 * else, then clears the stored id. arg1 1 means success; for the item list, 200 and 202 choose
	 * the error text.
	 */
	@Override
	public void onMessage(Message message) {
		switch (message.what) {
		case 104:
			if (message.getData().getInt("id") != mRequestGetMagazineInfoId) {
				break;
			}
			mRequestGetMagazineInfoId = 0;
			mLoadProgressBar.setVisibility(View.GONE);
			mTopSingleInfoLL.setVisibility(View.VISIBLE);
			if (message.arg1 == 1) {
				mNoDataView.setText(getResources().getString(R.string.magazine_no_items));
				GetMagazineItemsRes getMagazineItemsRes = (GetMagazineItemsRes) message.obj;
				if (getMagazineItemsRes != null && getMagazineItemsRes.getResult() != null) {
					// The favorite flag comes from the item-list reply, so the menu icon is only
					// correct after this reply.
					isCurrentMagazineCollect = getMagazineItemsRes.getResult().isSubMagazine();
					// When no cover URL came with the intent, the magazine cover from the reply is
					// used for the shortcut icon.
					if(TextUtils.isEmpty(mCoverImageUrl)) {
						mCoverImageUrl = CommonUtils.getValidImageUrl(StoreDetailsActivity.this, getMagazineItemsRes.getResult().getMagazineCover());
						if(!TextUtils.isEmpty(mCoverImageUrl)) {
							mCoverImageFileName = new Md5FileNameGenerator().generate(mCoverImageUrl);
						}else {
							mCoverImageFileName = "";
						}
						downLoadCoverImageView();
						
					}
					invalidateOptionsMenu();
					mMagazineItems = getMagazineItemsRes.getResult()
							.getMagazineItems();
					if (mMagazineItems != null && !mMagazineItems.isEmpty()) {
						mNoDataView.setVisibility(View.GONE);
						// 0 is the value from a missing "item_id" extra, so the first returned
						// issue is selected instead.
						if(mItemId == 0) {
							mItemId = mMagazineItems.get(0).getItemId();
						}
						Log.d("MMMagazine", "showMagazineDetail. MagazineId: "+  mMagazineItems.get(0).getMagazineId()+",itemId:"+mItemId);
						mmmLog.getlog("showMagazineDetail", ""+  mMagazineItems.get(0).getMagazineId(), ""+mItemId);
						setMagazineInfos();
						mSubcriptionInfoList = getMagazineItemsRes.getResult().getMagazineSubscription();
						
						setMagazineSubscriptionInfos();
						
						if(mMagazineTitle == null || mMagazineTitle.isEmpty()) {
							SingleMagazineInfo firstMagazine = mMagazineItems.get(0);
							if(firstMagazine != null) {
								mMagazineTitle = firstMagazine.getMagazineName();
								ActionBar actionBar = getActionBar();
								actionBar.setTitle(mMagazineTitle);
							}
						}
					} else {
						// 清空以前数据
						if (mDataEngineContext != null) {
							mDataEngineContext.deleteMagazineItems(mMagazineId);
						}

						changeState(MagazineDownloadState.NO_DATA);
					}
				} else {
					changeState(MagazineDownloadState.NO_DATA);
				}

			} else if (message.arg1 == 200) {
				changeState(MagazineDownloadState.NO_DATA);
				// 200 shows the generic network error when a connection exists and the
				// check-network text when it does not.
				if (NetworkUtils.hasNetwork(this)) {
					mNoDataView.setText(getResources().getString(R.string.network_error_common));
				} else {
					mNoDataView.setText(getResources().getString(R.string.check_network));
				}
			} else if (message.arg1 == 202) {
				changeState(MagazineDownloadState.NO_DATA);
				mNoDataView.setText(getString(R.string.server_unavailable));// 服务器暂无法请求
			} else {
				changeState(MagazineDownloadState.NO_DATA);
				mNoDataView.setText(getResources().getString(R.string.server_unavailable_and_try_later));
			}
			break;
		// VIP prices arrived, so a purchase dialog opens with three actions: buy this single
		// issue, open the VIP summary, or choose a VIP price. Choosing a price requests a VIP
		// order, whose reply is case 121.
		case 119:{

				if (message.getData().getInt("id") != mRequestUserVipPrices) {
					break;
				}
				hideProgressDialog();
				mRequestUserVipPrices = 0;
				if (message.arg1 == 1) {
					dataVipPriceList = (List<VipPrice>) message.obj;
					if (dataVipPriceList != null && dataVipPriceList.size() > 0) {
						String tip = getString(R.string.vip_renew);
						// Current VIP members get the renewal text and pay code 2002; everyone
						// else gets the invitation text and 2001.
						currentRequestPayCode = 2002;
						if (!Configs.isVip(this)) {
							tip = getString(R.string.vip_invite);
							currentRequestPayCode = 2001;
						}
						mVipOrderAdapter = new ClubPurchaseInfoAdapter(
								dataVipPriceList, StoreDetailsActivity.this);
						mVipOrderDialog = DialogUtil.showPurchaseDialog(
								StoreDetailsActivity.this,mSingleMagazineInfo.getPrice(),new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if(mVipOrderDialog!=null && mVipOrderDialog.isShowing()){
											mVipOrderDialog.dismiss();
										}
										mVipOrderDialog = null;
										if (!NetworkUtils
												.hasValidNetwork(StoreDetailsActivity.this, false)) {
											Toast.makeText(StoreDetailsActivity.this,
													getString(R.string.check_network),
													Toast.LENGTH_SHORT).show();
										} else {
											mRequestSubscribe = mDataEngineContext
													.subscribeItem(Configs
															.getUserId(StoreDetailsActivity.this),
															mMagazineId,
															mSingleMagazineInfo.getItemId(),
															Configs.getUserLoginId(StoreDetailsActivity.this),
															mSingleMagazineInfo.getPrice());
													showProgressDialog(getString(R.string.wait_for_purchase));
											currentRequestPayCode = 2003;// 单品购买
										}
									}
								},tip ,   new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The summary request is sent only when no progress dialog
										// is open, so repeated taps do not stack requests.
										if (mProgressDialog == null) {
											// 加载数据
											showProgressDialog(getString(R.string.purchase_vip_club_summary));
											mRequestVipSummary = mDataEngineContext
													.requestUserVipSummary();
										}

									}
								},mVipOrderAdapter, new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view, int position,
										long id) {
									if(mVipOrderDialog!=null && mVipOrderDialog.isShowing()){
										mVipOrderDialog.dismiss();
									}
									mVipOrderDialog = null;
									if (!NetworkUtils.hasValidNetwork(StoreDetailsActivity.this, false)) {
										Toast.makeText(StoreDetailsActivity.this,
												getString(R.string.check_network),
												Toast.LENGTH_SHORT)
												.show();
									} else {

										VipPrice tempVipPrice = dataVipPriceList
												.get(position);
										mDays = tempVipPrice
												.getDays();
										currentVipPrice = tempVipPrice;
										String userId = Configs.getUserId(StoreDetailsActivity.this);
										
										String loginId = Configs.getUserLoginId(StoreDetailsActivity.this);
										
											// A VIP order needs both the user id and the login id;
											// without either a toast is shown and no request goes
											// out.
											if (userId == null || userId.isEmpty()||loginId == null || loginId.isEmpty()) {
												Toast.makeText(
														StoreDetailsActivity.this,
														getString(R.string.tip_param_error),
														Toast.LENGTH_LONG).show();
												return;
											}
											mRequestUserVipOrder = mDataEngineContext
													.requestVipOrder(Configs
															.getUserId(StoreDetailsActivity.this),
															Configs.getUserLoginId(StoreDetailsActivity.this), tempVipPrice
																	.getId(),currentVipPrice.getPrice());
											if (!Configs.isVip(StoreDetailsActivity.this)) {
												showProgressDialog(getString(R.string.purchase_vip_club_loading));
											} else {
												showProgressDialog(getString(R.string.vip_wait_for_generate_renew_order));
											}
									}
								}
							});
					} else {
						Toast.makeText(
								this,
								getString(R.string.purchase_vip_club_loading_fail),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							this,
							getString(R.string.purchase_vip_club_loading_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 120:{
				// The VIP summary text falls back to the copy stored in Configs when the reply
				// fails or its content is empty.
				if (message.getData().getInt("id") != mRequestVipSummary) {
					break;
				}
				hideProgressDialog();
				mRequestVipSummary = 0;
				String info = null;
				if (message.arg1 == 1) {
					VipSummary result = (VipSummary) message.obj;
					if (result != null) {
						info = result.getContent();
					}
				}
				if (info == null || "".equals(info)) {
					info = Configs.getVipSummary(StoreDetailsActivity.this);
				}
				mVipSummaryDialog = DialogUtil.showVipSummary(
						StoreDetailsActivity.this, info);

			}
			break;
		// A VIP order arrived, so payment is requested with the amount in cents. The priceChanged
		// flag is set when the order total differs from the price sent by 0.005 or more. For
		// example, a price of 30.0 against a total of 28.0 differs by 2.0, so the flag is true and
		// the amount is 2800.
		case 121:
			 {
				if (message.getData().getInt("id") != mRequestUserVipOrder) {
					break;
				}
				if (message.arg1 == 1) {// 成功拿到vip订单后，发起支付
					mRequestUserVipOrder = 0;
					VipOrder result = (VipOrder) message.obj;
					if (result != null) {
						boolean priceChanged = false;
						if( Math.abs(message.getData().getFloat("price")-result.getTotalPrice()) >= 0.005F) {
							priceChanged = true;
						}
						mRequestPayment = mDataEngineContext
								.requestPay(Configs
										.getUserId(StoreDetailsActivity.this),
										"sAccount",
										getString(R.string.app_name), ""+result.getOrderId(),null, mDays,
										getString(R.string.vip_club),
										(int) (result.getTotalPrice() * 100),
										priceChanged);
						currentRequestPayCode = 2001;
						mDays = -1;
					}
				} else {
					if (currentRequestPayCode == 2001) {
						Toast.makeText(
								StoreDetailsActivity.this,
								getString(R.string.purchase_vip_club_subscribe_fail),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								StoreDetailsActivity.this,
								getString(R.string.purchase_continue_subscribe_fail),
								Toast.LENGTH_LONG).show();
					}
					currentRequestPayCode = -1;
				}
			}
			break;
		// Reply to a single-issue subscription. If the server says the user already owns the
		// issue, the download starts without resetting progress. Otherwise any earlier payment
		// request is cancelled and payment is requested for this order, with the same cents and
		// price-change rule as VIP orders.
		case 106:
		case 107:
			if (message.getData().getInt("id") != mRequestSubscribe)
				break;
			mRequestSubscribe = 0;

			if (message.arg1 == 1) {
				OrderInfo orderInfo = (OrderInfo) (message.obj);
				String userId = Configs.getUserId(StoreDetailsActivity.this);
				if (orderInfo != null && userId != null) {
					if (orderInfo.isIsUserSubed()) {
						changeState(MagazineDownloadState.IS_PURCHASED);
						Toast.makeText(StoreDetailsActivity.this,getResources().getString(R.string.this_magazine_was_bought),1).show();
						hideProgressDialog();
						downloadMagazine(false);
					} else {
						if (mRequestPayment != 0) {
							mDataEngineContext.cancelRequest(mRequestPayment);
							mRequestPayment = 0;
						}
						boolean priceChanged = false;
						if( Math.abs(message.getData().getFloat("price")-orderInfo.getTotalPrice()) >= 0.005F) {
							priceChanged = true;
						}
						mRequestPayment = mDataEngineContext.requestPay(
								userId, "sAccount",
								getString(R.string.app_name),
								orderInfo.getOrderId(),null, mSingleMagazineInfo.getItemId(),
								mSingleMagazineInfo.getTitle(),
								(int) (orderInfo.getTotalPrice() * 100),priceChanged);
						
					}
				}

			} else {
				Toast.makeText(StoreDetailsActivity.this,
						getString(R.string.purchase_single_subscribe_fail),
						Toast.LENGTH_LONG).show();
				currentRequestPayCode = -1;
				hideProgressDialog();
			}
			break;
		// A payment URL opens the payment activity, using the pay code as request code together
		// with this reply's data. A missing URL or a failed reply ends the payment and resets the
		// pay code.
		case 108:
			if (message.getData().getInt("id") != mRequestPayment)
				break;
			mRequestPayment = 0;
			hideProgressDialog();
			if (message.arg1 == 1) {
				String urlPayment = (String) message.obj;
				if (urlPayment != null) {
					Intent intent = new Intent(StoreDetailsActivity.this,
							SinaPaymentActivity.class);
					intent.putExtra("payment_url", urlPayment);
					intent.putExtra("requestPayCode", currentRequestPayCode);
					intent.putExtras(message.getData());
					startActivityForResult(intent, currentRequestPayCode);

				} else {
					Toast.makeText(StoreDetailsActivity.this,
							getString(R.string.tip_request_pay_failed),
							Toast.LENGTH_LONG).show();
					currentRequestPayCode = -1;
				}

			} else {
				Toast.makeText(StoreDetailsActivity.this,
						getString(R.string.tip_request_pay_failed),
						Toast.LENGTH_LONG).show();
				currentRequestPayCode = -1;
			}
			break;
		// Reply to the payment-status query sent after the payment activity returned without
		// success. On PAY_SUCCESS a single-issue purchase (2003) marks the issue as owned, saves
		// that and starts the download. VIP purchases restart user verification and set
		// mNeedRefashData, so the verified broadcast redraws the page.
		case 109:
			if (message.getData().getInt("id") != mQueryPaymentState)
				break;
			mQueryPaymentState = 0;
			if (message.arg1 == 1) {

				QueryPaymentStateRes queryPaymentStateRes = (QueryPaymentStateRes) message.obj;
				if (queryPaymentStateRes != null
						&& queryPaymentStateRes.transState
								.equals("PAY_SUCCESS")) {

					Log.d("MMMagazine", "endPayment. MagazineId:"
							+ mSingleMagazineInfo.getMagazineId()
							+ "---> MagazineName:"
							+ mSingleMagazineInfo.getMagazineName()
							+ ", ItemID:" + mSingleMagazineInfo.getItemId()
							+ "---> ItemTypeName:"
							+ mSingleMagazineInfo.getItemTypeName() + ", Price:"
							+ mSingleMagazineInfo.getPrice());
					mmmLog.getlog("endPayment", ""+mSingleMagazineInfo.getMagazineId(), ""+mSingleMagazineInfo.getItemId(), ""+mSingleMagazineInfo.getPrice());
					if (message.getData().getInt("key_purchase_type") == 2003) {
						// Marking the issue owned before setCurrentMagazine lets that call take
						// the purchased branch.
						if (mSingleMagazineInfo != null && queryPaymentStateRes.itemName.equals(String.valueOf(mSingleMagazineInfo.getItemId()))) {
							mSingleMagazineInfo.setIsSub(1);
							setCurrentMagazine(mSingleMagazineInfo.ItemId);
						}
						// The matching issue in the list is saved as subscribed, so the cached
						// list shows it as owned next time.
						for (SingleMagazineInfo item : mMagazineItems) {
							if (item != null && queryPaymentStateRes.itemName.equals(String.valueOf(item.getItemId()))) {
								item.setIsSub(1);
								mDataEngineContext.updateSingleMagazineSubSate(item);
								break;
							}
						}
						if(mSingleMagazineInfo != null){
							startDownloadMagazine();
						}else{
							// With no selected issue the download is deferred; setCurrentMagazine
							// starts it when that item is selected.
							mNeedDownloadItemId = mItemId;
						}

					} else {
						if (message.getData().getInt("key_purchase_type") == 2001) {
							Toast.makeText(
									StoreDetailsActivity.this,
									getString(R.string.purchase_vip_club_sucess),
									Toast.LENGTH_LONG).show();
						} else if (message.getData().getInt(
								"key_purchase_type") == 2002) {
							Toast.makeText(
									StoreDetailsActivity.this,
									getString(R.string.purchase_vip_club_continue_sucess),
									Toast.LENGTH_LONG).show();
						}
						String userId = Configs
								.getUserId(StoreDetailsActivity.this);
						String loginId = Configs
								.getUserLoginId(StoreDetailsActivity.this);
						Intent intent = new Intent(StoreDetailsActivity.this,
								UserVerifyService.class);
						intent.putExtra("user_id", userId);
						intent.putExtra("login_id", loginId);
						startService(intent);
						currentVipPrice = null;
						mNeedRefashData = true;
						if (mSingleMagazineInfo != null) {
							mSingleMagazineInfo.setPaymentType("member");
						}

					}
				} else {
					// Only a payment activity that returned RESULT_CANCELED counts as a user
					// cancel; otherwise the toast depends on the purchase type.
					if (mRequestCode == Activity.RESULT_CANCELED) {
						Log.d("MMMagazine", "cancelPayment. MagazineId:"
								+ mSingleMagazineInfo.getMagazineId()
								+ "---> MagazineName:"
								+ mSingleMagazineInfo.getMagazineName()
								+ ", ItemID:" + mSingleMagazineInfo.getItemId()
								+ "---> ItemTypeName:"
								+ mSingleMagazineInfo.getItemTypeName()
								+ ", Price:" + mSingleMagazineInfo.getPrice());
						mmmLog.getlog("cancelPayment", ""+mSingleMagazineInfo.getMagazineId(), ""+mSingleMagazineInfo.getItemId(), ""+mSingleMagazineInfo.getPrice());
						Toast.makeText(StoreDetailsActivity.this,
								getString(R.string.purchase_cancel),
								Toast.LENGTH_LONG).show();
					} else if (message.getData().getInt("key_purchase_type") == 2003) {
						Log.d("MMMagazine", "endPayment. MagazineId:"
								+ mSingleMagazineInfo.getMagazineId()
								+ "---> MagazineName:"
								+ mSingleMagazineInfo.getMagazineName()
								+ ", ItemID:" + mSingleMagazineInfo.getItemId()
								+ "---> ItemTypeName:"
								+ mSingleMagazineInfo.getItemTypeName()
								+ ", Price:" + mSingleMagazineInfo.getPrice());
						mmmLog.getlog("endPayment", ""+mSingleMagazineInfo.getMagazineId(), ""+mSingleMagazineInfo.getItemId(), ""+mSingleMagazineInfo.getPrice());
						Toast.makeText(StoreDetailsActivity.this,
								getString(R.string.purchase_single_fail),
								Toast.LENGTH_LONG).show();
					} else if (message.getData().getInt("key_purchase_type") == 2001) {
						Log.d("MMMagazine", "endPayment. MagazineId:"
								+ mSingleMagazineInfo.getMagazineId()
								+ "---> MagazineName:"
								+ mSingleMagazineInfo.getMagazineName()
								+ ", ItemID:" + mSingleMagazineInfo.getItemId()
								+ "---> ItemTypeName:"
								+ mSingleMagazineInfo.getItemTypeName()
								+ ", Price:" + mSingleMagazineInfo.getPrice());
						mmmLog.getlog("endPayment", ""+mSingleMagazineInfo.getMagazineId(), ""+mSingleMagazineInfo.getItemId(), ""+mSingleMagazineInfo.getPrice());
						Toast.makeText(StoreDetailsActivity.this,
								getString(R.string.purchase_vip_club_fail),
								Toast.LENGTH_LONG).show();
					} else {
						Log.d("MMMagazine", "endPayment. MagazineId:"
								+ mSingleMagazineInfo.getMagazineId()
								+ "---> MagazineName:"
								+ mSingleMagazineInfo.getMagazineName()
								+ ", ItemID:" + mSingleMagazineInfo.getItemId()
								+ "---> ItemTypeName:"
								+ mSingleMagazineInfo.getItemTypeName()
								+ ", Price:" + mSingleMagazineInfo.getPrice());
						mmmLog.getlog("endPayment", ""+mSingleMagazineInfo.getMagazineId(), ""+mSingleMagazineInfo.getItemId(), ""+mSingleMagazineInfo.getPrice());
						Toast.makeText(
								StoreDetailsActivity.this,
								getString(R.string.purchase_vip_club_continue_fail),
								Toast.LENGTH_LONG).show();
					}
					mRequestCode = -1;
				}
				hideProgressDialog();
			} else {
				hideProgressDialog();
			}
			break;
		// Coupon reply. On success the VIP status from the reply is stored and the current issue
		// is redrawn, so price rules see the new status; the success dialog shows only when the
		// reply makes the user a VIP.
		case 118:
			if (message.getData().getInt("id") != mRequestCooponId)
				break;
			mRequestCooponId = 0;
			if (message.arg1 == 1) {
				if (message.obj != null
						&& message.obj instanceof RequestCooponRes) {
					RequestCooponRes cooponRes = (RequestCooponRes) message.obj;
					if (cooponRes != null && cooponRes.isSuc()) {
						RequestCooponInfo coopon = cooponRes.getResult();
						if (coopon != null) {

							Configs.setVipInfo(
									StoreDetailsActivity.this,
									coopon.getIsVip(),
									coopon.getVipEndDate(),
									coopon.getValidDays()
									);

							setCurrentMagazine(mSingleMagazineInfo.getItemId());
							if (coopon.getIsVip() > 0) { // 如果请求券成功 is_vip > 0
															// 则显示dialog 提醒vip 日期
								showDialog(DIALOG_REQUEST_COOPON_SUCCESS);
							}
						}
					} else {
						if (cooponRes != null) {
							Bundle bundle = new Bundle();
							bundle.putString("message", cooponRes.getMessage());
							showDialog(DIALOG_REQUEST_COOPON_FAIL, bundle);
						} else {
							showDialog(DIALOG_REQUEST_COOPON_FAIL);
						}
					}
				} else {
					showDialog(DIALOG_REQUEST_COOPON_FAIL);
				}
			}
			break;
		// Favorite reply. Code 4001 is handled the same as success. Any other failure restores the
		// "not favorite" state, and isCollectOperating is cleared in every case so the menu item
		// works again.
		case 124:
			if (message.getData().getInt("id") != mRequestCollect)
				break;
			mRequestCollect = 0;
			isCollectOperating = false;
			PostSubscribeRes res = (PostSubscribeRes) message.obj;
			if(res != null && (res.isSuc() || res.getCode() == 4001)) {
				isCurrentMagazineCollect = true;
				Toast.makeText(StoreDetailsActivity.this, getString(R.string.store_details_collect_tips_success), Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(StoreDetailsActivity.this, getString(R.string.store_details_collect_tips_fail), Toast.LENGTH_LONG).show();
				isCurrentMagazineCollect = false;
			}
			invalidateOptionsMenu();
			break;
		// Unfavorite reply; code 4002 is handled the same as success.
		case 125:
			if (message.getData().getInt("id") != mRequestCollect)
				break;
			mRequestCollect = 0;
			isCollectOperating = false;
			PostSubscribeCancelRes res1 = (PostSubscribeCancelRes) message.obj;
			if(res1 != null && (res1.isSuc() || res1.getCode() == 4002)) {
				isCurrentMagazineCollect = false;
				Toast.makeText(StoreDetailsActivity.this, getString(R.string.store_details_collect_tips_cancel_success), Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(StoreDetailsActivity.this, getString(R.string.store_details_collect_tips_cancel_fail), Toast.LENGTH_LONG).show();
				isCurrentMagazineCollect = true;
			}
			invalidateOptionsMenu();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Request 2008 is the access-token activity, 2001 to 2003 are the payment activity (matching
	 * currentRequestPayCode), and 2004 is the add-account activity started by goLogin.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {
		switch (requestCode) {
		case 2008:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// Forwards the token and user fields as a broadcast; any exception, including
					// missing result data, is printed and dropped.
					Intent intent = new Intent(
							"com.nortetec.action.SACCOUNT_ACCESS_TOKEN_DONE");
					intent.putExtra("result_code", RESULT_OK);
					intent.putExtra("access_token",
							resultData.getStringExtra("access_token"));
					intent.putExtra("user_id",
							resultData.getStringExtra("user_id"));
					intent.putExtra("birthday",
							resultData.getStringExtra("birthday"));
					intent.putExtra("login_id",
							resultData.getStringExtra("login_id"));
					intent.putExtra("login_id_type",
							resultData.getStringExtra("login_id_type"));

					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 2003:
		case 2002:
		case 2001:
			// The payment has ended either way, so the pay code is cleared before the result is
			// handled.
			currentRequestPayCode = -1;
			if (resultCode == Activity.RESULT_OK) {
				Log.d("MMMagazine", "endPayment. MagazineId:"
						+ mSingleMagazineInfo.getMagazineId() + "---> MagazineName:"
						+ mSingleMagazineInfo.getMagazineName() + ", ItemID:"
						+ mSingleMagazineInfo.getItemId() + "---> ItemTypeName:"
						+ mSingleMagazineInfo.getItemTypeName() + ", Price:"
						+ mSingleMagazineInfo.getPrice());
				mmmLog.getlog("endPayment", ""+mSingleMagazineInfo.getMagazineId(), ""+mSingleMagazineInfo.getItemId(), ""+mSingleMagazineInfo.getPrice());
				
				if (requestCode == 2003) {
					
					if (mSingleMagazineInfo != null) {
						String order_id = null;
						if(resultData != null) {
							order_id = resultData.getStringExtra("order_id");
						}
						if (requestCode == 2003) {
							mSingleMagazineInfo.setPaymentType("single");
							// Announces the finished single purchase, with the issue and its order
							// id, to other parts of the app through a broadcast.
							Intent intent = new Intent("com.nortetec.action.ACTION_FINISH_BUY_MANAGZINE");
							intent.putExtra("post_server_singlemagazineinfo", mSingleMagazineInfo);
							intent.putExtra("post_server_singlemagazineinfo_orderId", order_id);
							sendBroadcast(intent);
						}else{
							mSingleMagazineInfo.setPaymentType("member");
						}
					}
					startDownloadMagazine();
					
				} else {
					if (requestCode == 2001) {
						Toast.makeText(StoreDetailsActivity.this,
								getString(R.string.purchase_vip_club_sucess),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(StoreDetailsActivity.this,
								getString(R.string.purchase_vip_club_continue_sucess),
								Toast.LENGTH_LONG).show();
					}
					String userId = Configs.getUserId(StoreDetailsActivity.this);
					String loginId = Configs
							.getUserLoginId(StoreDetailsActivity.this);
					Intent intent = new Intent(StoreDetailsActivity.this,
							UserVerifyService.class);
					intent.putExtra("user_id", userId);
					intent.putExtra("login_id", loginId);
					startService(intent);
					currentVipPrice = null;
					mNeedRefashData = true;
					mSingleMagazineInfo.setPaymentType("member");

				}
			} else if (resultCode == Activity.RESULT_CANCELED
					|| resultCode == Activity.RESULT_FIRST_USER) {
				// A cancel or first-user result does not prove the payment failed, so the order is
				// checked with the server; the answer arrives as reply 109. The original purchase
				// type is passed along as requestCode.
				if (resultData != null) {
					String order_id = resultData.getStringExtra("order_id");
					int price = resultData.getIntExtra("price", 0);
					String item_name = resultData.getStringExtra("item_name");
					String user_id = resultData.getStringExtra("user_id");
					String user_type = resultData.getStringExtra("user_type");
					if (mQueryPaymentState != 0) {
						mDataEngineContext.cancelRequest(mQueryPaymentState);
					}
					mQueryPaymentState = mDataEngineContext
							.queryPaymentState(order_id, price, item_name,
									user_id, user_type, requestCode);
				}

				mRequestCode = resultCode;
				if (mSingleMagazineInfo != null
						&& resultCode == Activity.RESULT_FIRST_USER) {

				}

			}
			break;
		// A newly added account is followed by the same token request that goLogin sends when an
		// account already exists.
		case 2004:
			if (resultCode == Activity.RESULT_OK) {
				String client_id = "YOUR_CLIENT_ID";
				String client_secret = "YOUR_CLIENT_SECRET";
				String mypackage = getPackageName();
				if (CommonUtils.isSAccountSupportActivityInterface(this)) {
					String[] additional = { "user_id", "birthday", "login_id",
							"login_id_type" };

					Intent intent = new Intent(
							"com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
					intent.putExtra("client_id", client_id);
					intent.putExtra("client_secret", client_secret);
					intent.putExtra("mypackage", mypackage);
					intent.putExtra("OSP_VER", "OSP_02");
					intent.putExtra("MODE", "BACKGROUND");
					intent.putExtra("additional", additional);
					startActivityForResult(intent,
							2008);
				} else {
					String[] additional = { "user_id", "birthday", "email_id" };

					Intent intent = new Intent(
							"com.msc.action.ACCESSTOKEN_V02_REQUEST");
					intent.putExtra("client_id", client_id);
					intent.putExtra("client_secret", client_secret);
					intent.putExtra("mypackage", mypackage);
					intent.putExtra("OSP_VER", "OSP_02");
					intent.putExtra("MODE", "BACKGROUND");
					intent.putExtra("additional", additional);
					sendBroadcast(intent);
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Cancelling the account setup also drops any pending purchase or favorite that
				// was waiting for sign-in.
				mNeedLogin = false;
				isRequestCollect = false;
				Toast.makeText(
					StoreDetailsActivity.this,
					getResources().getString(
							R.string.setting_account_login_cancel),
					Toast.LENGTH_LONG).show();
			} else if (resultCode == Activity.RESULT_FIRST_USER
					&& resultData != null) {
				String errMsg = resultData.getStringExtra("error_message");
				s_log.error(errMsg);
			}
			break;
		default:
			break;
		}
	}

	// 进度窗
	private void showProgressDialog(String information) {

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(StoreDetailsActivity.this) {
				@Override
				public void onBackPressed() {
					super.onBackPressed();

					if (mRequestPayment != 0) {
						mDataEngineContext.cancelRequest(mRequestPayment);
						mRequestPayment = 0;
					}
					if (mRequestSubscribe != 0) {
						mDataEngineContext.cancelRequest(mRequestSubscribe);
						mRequestSubscribe = 0;
					}
					if (mRequestUserVipOrder != 0) {
						mDataEngineContext.cancelRequest(mRequestUserVipOrder);
						mRequestUserVipOrder = 0;
					}
					if (mRequestUserVipPrices != 0) {
						mDataEngineContext
								.cancelRequest(mRequestUserVipPrices);
						mRequestUserVipPrices = 0;
					}
					mProgressDialog = null;

				}
			};
			mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);// 可按返回键取消
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(information);
		}
		// The message text size is set when the dialog shows, because the message view can only be
		// found after that.
		mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				TextView tv = (TextView) ((AlertDialog) dialog)
						.findViewById(android.R.id.message); // 设置字体大小
				if (tv != null) {
					tv.setTextSize(getResources().getInteger(
							R.integer.custom_dialog_message_size_int));
				}
			}
		});
		mProgressDialog.show();
	}

	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Opens a formal or sample issue in the reader once its files are present. When the file sits
	 * on an external card that is not there, the issue is queued for download again instead. A
	 * missing mix.xml marks the download as failed and saves that state.
	 */
	private void openBook(String folder,BookShelfMagazine bsm) {
		String sdcardPath = FileUtils.getExtSDCardPath(StoreDetailsActivity.this);
		if(TextUtils.isEmpty(sdcardPath) 
				&& bsm != null 
				&& bsm.getFileName() != null 
				&& bsm.getFileName().contains("extSdCard")
				&& folder.contains(Common.FORMAL_CACHE_DIR)) {
			//外置sdcard不可用
			DataEngineContext.getInstance(StoreDetailsActivity.this).addMagazineInTask(bsm, mSimpleBinder);
		}else {
			// Issues that are not fully done in either the formal (9) or trial (108) state have
			// their place in the service's task queue adjusted before reading starts.
			if (bsm != null
					&& (bsm.getCurrentState() != 9
					&& bsm.getCurrentTrialState() != 108))
			{
				DataEngineContext.getInstance(StoreDetailsActivity.this).adjustTasksQueue(bsm,mSimpleBinder);
			}
			if (folder != null && bsm != null) {
				BigPageCache.getInstance().clearCache();
				Intent intent = new Intent(StoreDetailsActivity.this,
						MagazineContentPageActivity.class);
				//计算path
				String path = "";
				String sdcardPathTemp = FileUtils.getExtSDCardPath(StoreDetailsActivity.this);
				// The storage root is chosen from where the file actually lies: the app base path,
				// the external card's hidden folder, or the internal files directory as fallback.
				if(folder.contains(Common.FORMAL_CACHE_DIR)) {
					intent.putExtra("current_book_style", "Formal");
					if(bsm.getFileName().contains(Common.getBasePath())) {
						path = Common.getBasePath();
					}else if(!TextUtils.isEmpty(sdcardPathTemp) && bsm.getFileName().contains(sdcardPathTemp)) {
						path = sdcardPathTemp + File.separator+".SMagazine"+File.separator;
					}else {
						path = StoreDetailsActivity.this.getFilesDir().getPath() + File.separator;
					}
				}else {
					intent.putExtra("current_book_style", "Sample");
					if(bsm.getTrialFileName().contains(Common.getBasePath())) {
						path = Common.getBasePath();
					}else if(!TextUtils.isEmpty(sdcardPathTemp) && bsm.getTrialFileName().contains(sdcardPathTemp)) {
						path = sdcardPathTemp + File.separator+".SMagazine"+File.separator;
					}else {
						path = StoreDetailsActivity.this.getFilesDir().getPath() + File.separator;
					}
				}
				// Drops the leading slash so the folder can be joined to a root that ends with a
				// separator; "/" + FORMAL_CACHE_DIR + "5_17" becomes FORMAL_CACHE_DIR + "5_17"
				// after the root.
				String temp = folder;
				if(folder.indexOf("/") == 0) {
					temp = folder.substring(1);
				}
				
				String mixFolder = new StringBuilder(path)
					.append(temp).toString();
				if (FileUtils.checkFolder(mixFolder)&&FileUtils.checkFile(mixFolder+"/"+"mix.xml")) {
					String url_root = CommonUtils.getValidItemUrl(this, bsm.getOnlineMixPath());
					// Keeps the URL up to and including its last separator; "a/b/mix.zip" gives
					// "a/b/", the base the reader uses to fetch more page resources.
					url_root = url_root.substring(0, url_root.lastIndexOf(File.separator)+1);
					intent.putExtra("url_root", url_root);// 当前下载任务的 url_root
					intent.putExtra("current_book_itemid", bsm.getItemId());
					intent.putExtra("current_book_magazineid", bsm.getMagazineId());
					intent.putExtra("current_book_title", bsm.getTitle());
					intent.putExtra("current_book_id", folder);
					intent.putExtra("", folder);
					intent.putExtra("current_book_path", path);
					intent.putExtra("current_share_content", "《"+bsm.getMagazineName()+"》"+bsm.getItemYear()+"年第"+bsm.getIssue()+"期");
					((MixPlayerApplication)getApplication()).setOpenItemId(bsm.getItemId());
					((MixPlayerApplication)getApplication()).setMagazineName(bsm.getTitle());
					((MixPlayerApplication)getApplication()).setMagazineOpenTime(System.currentTimeMillis());
					Log.d("MMMagazine", "StoreDetails OpenBook ----> enterBook: itemId:"+ bsm.getItemId()+",Title:"+bsm.getTitle()+", with page:"+bsm.curPageCount+",in MagazineID:"+bsm.MagazineId);
					intent.putExtra("current_chapter", bsm.getLastReadPos());
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent,2005);
					mIsBookOpened = true;
				}else {
					// Missing files turn the formal or trial panel into its error state, so the
					// user can download again.
					if(folder.contains(Common.FORMAL_CACHE_DIR)) {
						if(mMagazineDownloadInfo != null) {
							mMagazineDownloadInfo.setCurrentState(6);
							mSingleMagazineInfo.setCurrentState(6);
						}
						changeState(MagazineDownloadState.DOWNLOAD_ERROR);
					}else {
						if(mTrialDownloadInfo != null) {
							mTrialDownloadInfo.setCurrentTrialState(105);
						}
						changeTrialState(MagazineTrialState.DOWNLOAD_ERROR);
					}
					
					Toast.makeText(StoreDetailsActivity.this, getString(R.string.magazine_can_not_find),
							Toast.LENGTH_LONG).show();
					mDataEngineContext.updateOrInsertDownloadInfo(bsm);
				}
			}
		}
		
	}

	/**
	 * Only updates for the selected issue's formal or trial URL, with the same item id, are used.
	 * The state is copied into the issue object here, and the view change is left to mHandler.
	 */
	@Override
	public void downloadObserverUpdate(String url, BookShelfMagazine bookShelfMagazine) {
		if(url == null 
				|| bookShelfMagazine == null 
				|| mSingleMagazineInfo == null
				|| mSingleMagazineInfo.getOnlineMixPath() == null) {
			return;
		}
		String mixUrl = CommonUtils.getValidItemUrl(this, mSingleMagazineInfo.getOnlineMixPath());
		String trialMixUrl = CommonUtils.getValidItemUrl(this, mSingleMagazineInfo.getTrialMixPath());
		if(url.equals(mixUrl)) {
			if(bookShelfMagazine.getItemId() == mSingleMagazineInfo.getItemId()) {
				mSingleMagazineInfo.setCurrentState(bookShelfMagazine.getCurrentState());
				mHandler.sendMessage(mHandler.obtainMessage(UPDATE_FORMAL_STATE,
						bookShelfMagazine));
				return;
			}
		}
		
		if(url.equals(trialMixUrl)) {
			if(bookShelfMagazine.getItemId() == mSingleMagazineInfo.getItemId()) {
				mSingleMagazineInfo.setCurrentTrialState(bookShelfMagazine.getCurrentTrialState());
				mHandler.sendMessage(mHandler.obtainMessage(UPDATE_TRIAL_STATE,
						bookShelfMagazine));
				return;
			}
		}
	}
	
	/**
	 * Hides every formal button and both progress bars, then shows the ones for the given state.
	 * Afterwards it decides the trial panel: it stays only before the formal download starts, for
	 * issues with a trial, while a buy, free or purchased button is visible. It then shows the
	 * trial state stored on the issue.
	 */
	private void changeState(MagazineDownloadState state) {
		mBtnPurchase.setVisibility(View.GONE);
		mBtnDownloadFree.setVisibility(View.GONE);
		mBtnPurchased.setVisibility(View.GONE);
		mBtnDownloadWait.setVisibility(View.GONE);
		mBtnDownloading.setVisibility(View.GONE);
		mBtnDownloadPause.setVisibility(View.GONE);
		mBtnDownloadError.setVisibility(View.GONE);
		mBtnDownloadUnrar.setVisibility(View.GONE);
		mBtnUnrarError.setVisibility(View.GONE);
		
		mBtnDownloadRead.setVisibility(View.GONE);
		mDownloadProgress.setVisibility(View.GONE);
		
		mMagazineStateInfo.setVisibility(View.GONE);
		
		mBtnDownloadFullResource.setVisibility(View.GONE);
		mBtnDownloadFullResourcePasue.setVisibility(View.GONE);
		mBtnDownloadFullResourceWaite.setVisibility(View.GONE);
		
		mDownloadFullResourceProgress.setVisibility(View.GONE);

		switch (state) {
		// No data also hides the header and trial panel, leaving only the message view.
		case NO_DATA:
			mNoDataView.setVisibility(View.VISIBLE);
			mTrialBtnGroup.setVisibility(View.GONE);
			mTopSingleInfoLL.setVisibility(View.GONE);
			break;
		case FREE:
			mBtnDownloadFree.setVisibility(View.VISIBLE);
			break;
		case IS_PURCHASED:
			mBtnPurchased.setVisibility(View.VISIBLE);
			mMagazineStateInfo.setTextColor(getResources().getColor(
					R.color.text_blue));
			break;
		case IS_PURCHASED_TITLE:
			mBtnPurchased.setVisibility(View.VISIBLE);
			mMagazineStateInfo.setText(getString(R.string.purchased));
			mMagazineStateInfo.setVisibility(View.VISIBLE);
			mMagazineStateInfo.setTextColor(getResources().getColor(
					R.color.text_blue));
			break;
			
		case IS_PURCHASED_VIP_FREE:
			mBtnPurchase.setText(getString(R.string.download_init));
			mBtnPurchased.setVisibility(View.VISIBLE);
			mMagazineStateInfo.setText(getString(R.string.samsung_club_download_free));
			mMagazineStateInfo.setVisibility(View.VISIBLE);
			mMagazineStateInfo.setTextColor(getResources().getColor(
					R.color.text_blue));
			break;
		case LIMITE_FREE:
			mBtnPurchase.setText(getString(R.string.download_init));
			mBtnPurchased.setVisibility(View.VISIBLE);
			mMagazineStateInfo.setText(getString(R.string.limite_download_free));
			mMagazineStateInfo.setVisibility(View.VISIBLE);
			mMagazineStateInfo.setTextColor(getResources().getColor(
					R.color.text_blue));
			break;
		// The button text fills the price into the purchase format string; the VIP-free case uses
		// the same text.
		case PURCHASE:
			mBtnPurchase.setText(String.format(
					getString(R.string.purchase),
					mSingleMagazineInfo.getPrice()));
			mBtnPurchase.setVisibility(View.VISIBLE);
			break;
		case PURCHASE_VIP_FREE:
			mBtnPurchase.setText(String.format(
					getString(R.string.purchase),
					mSingleMagazineInfo.getPrice()));
			mBtnPurchase.setVisibility(View.VISIBLE);
			break;
		case DOWNLOAD_FULL_RESOURCE:
		case DOWNLOAD_FULL_RESOURCE_PASUE:
		case DOWNLOAD_FULL_RESOURCE_WAITE:
		mBtnDownloadFullResource.setVisibility(View.VISIBLE);
		mDownloadFullResourceProgress.setVisibility(View.VISIBLE);
			break;
		case READ:
			mBtnDownloadRead.setVisibility(View.VISIBLE);
			break;
		case DOWNLOAD_UNZIP:
			mBtnDownloadUnrar.setVisibility(View.VISIBLE);
			break;
		case UNZIP_ERROR:
			mBtnUnrarError.setVisibility(View.VISIBLE);
			break;
		case DOWNLOAD_ERROR:
			mBtnDownloadError.setVisibility(View.VISIBLE);
			break;
		case DOWNLOAD_PAUSE:
			mBtnDownloadPause.setVisibility(View.VISIBLE);
			mDownloadProgress.setVisibility(View.VISIBLE);
			break;
		case DOWNLOADING:
			mBtnDownloading.setVisibility(View.VISIBLE);
			mDownloadProgress.setVisibility(View.VISIBLE);
			break;
		case DOWNLOAD_WAIT:
			mBtnDownloadWait.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		if(mSingleMagazineInfo != null && mSingleMagazineInfo.getCurrentState() <= 1 && mSingleMagazineInfo.IsHasTrial > 0 
				&& (mBtnPurchase.getVisibility() == View.VISIBLE
				|| mBtnDownloadFree.getVisibility() == View.VISIBLE
				|| mBtnPurchased.getVisibility() == View.VISIBLE)) {
			mTrialBtnGroup.setVisibility(View.VISIBLE);
				switch (mSingleMagazineInfo.getCurrentTrialState()) {
				case 100:
					changeTrialState(MagazineTrialState.INIT);
					break;
				case 101:
					changeTrialState(MagazineTrialState.DOWNLOAD_WAIT);
					break;
				case 102:
					changeTrialState(MagazineTrialState.DOWNLOADING);
					break;
				case 103:
					changeTrialState(MagazineTrialState.DOWNLOAD_PAUSE);
					break;
				case 105:
					changeTrialState(MagazineTrialState.DOWNLOAD_ERROR);
					break;
				case 106:
					changeTrialState(MagazineTrialState.DOWNLOAD_UNZIP);
					break;
				case 107:
					changeTrialState(MagazineTrialState.UNZIP_ERROR);
					break;
				case 108:
					changeTrialState(MagazineTrialState.READ);
					break;
				default:
					break;
				}
		}else {
			mTrialBtnGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the same visibility rule as the end of changeState, so a trial state change is ignored
	 * while the formal panel is past the buy stage. NO_TRIAL hides the whole trial panel.
	 */
	private void changeTrialState(MagazineTrialState trialState) {
			if(mSingleMagazineInfo != null && mSingleMagazineInfo.getCurrentState() <= 1 && mSingleMagazineInfo.IsHasTrial > 0 
			&& (mBtnPurchase.getVisibility() == View.VISIBLE
			|| mBtnDownloadFree.getVisibility() == View.VISIBLE
			|| mBtnPurchased.getVisibility() == View.VISIBLE)) {
				mTrialBtnGroup.setVisibility(View.VISIBLE);
				mBtnTrial.setVisibility(View.GONE);
				mBtnTrialDownloadWait.setVisibility(View.GONE);
				mBtnTrialDownloading.setVisibility(View.GONE);
				mBtnTrialDownloadPause.setVisibility(View.GONE);
				mBtnTrialDownloadError.setVisibility(View.GONE);
				mBtnTrialUnzip.setVisibility(View.GONE);
				mBtnTrialUnzipError.setVisibility(View.GONE);
				mBtnTrialRead.setVisibility(View.GONE);
				
				mTrialDownloadProgress.setVisibility(View.GONE);
				switch (trialState) {
				case INIT:
					mBtnTrial.setVisibility(View.VISIBLE);
					break;
				case DOWNLOAD_ERROR:
					mBtnTrialDownloadError.setVisibility(View.VISIBLE);
					break;
				case DOWNLOAD_PAUSE:
					mBtnTrialDownloadPause.setVisibility(View.VISIBLE);
					mTrialDownloadProgress.setVisibility(View.VISIBLE);
					break;
				case DOWNLOADING:
					mBtnTrialDownloading.setVisibility(View.VISIBLE);
					mTrialDownloadProgress.setVisibility(View.VISIBLE);
					break;
				case DOWNLOAD_WAIT:
					mBtnTrialDownloadWait.setVisibility(View.VISIBLE);
					break;
				case UNZIP_ERROR:
					mBtnTrialUnzipError.setVisibility(View.VISIBLE);
					break;
				case DOWNLOAD_UNZIP:
					mBtnTrialUnzip.setVisibility(View.VISIBLE);
					break;
				case READ:
					mBtnTrialRead.setVisibility(View.VISIBLE);
					break;
				case NO_TRIAL:
					mTrialBtnGroup.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			}else {
				mTrialBtnGroup.setVisibility(View.GONE);
			}
	}

	/**
	 * Handles the sign-in chain. SIGNIN_COMPLETED from the account app requests a token through
	 * goLogin. ACTION_SIGN_IN_COMPLETE starts user verification and may send a pending favorite
	 * request. ACTION_USER_VERIFIED then redraws the issue and resumes purchasing when a purchase
	 * was waiting.
	 */
	BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			 
			String action = intent.getAction();
			if ("com.nortetec.action.ACTION_USER_VERIFIED".equals(action)) {// 收到消息后刷新数据
				if (mNeedRefashData) {
					mNeedRefashData = false;

					setMagazineInfos();
					goPurchaseOrDowload();
				}

			} else if ("com.nortetec.action.ACTION_SIGN_IN_COMPLETE".equals(action)) {// 登陆后请求用户信息
				String userId = Configs.getUserId(StoreDetailsActivity.this);
				String loginId = Configs.getUserLoginId(StoreDetailsActivity.this);
				if(mNeedLogin) {
					mNeedLogin = false;
					mNeedRefashData = true;
					Intent intentLogin = new Intent(
							StoreDetailsActivity.this,
							UserVerifyService.class);
					intentLogin.putExtra("user_id", userId);
					intentLogin.putExtra("login_id", loginId);
					startService(intentLogin);
				}
				
				if(isRequestCollect) {
					isRequestCollect = false;
					Intent intentLoginVerify = new Intent(
							StoreDetailsActivity.this,
							UserVerifyService.class);
					intentLoginVerify.putExtra("user_id", userId);
					intentLoginVerify.putExtra("login_id", loginId);
					startService(intentLoginVerify);
					// Any earlier favorite request is cancelled so only this reply is matched.
					if(mRequestCollect != 0 && mDataEngineContext != null) {
						mDataEngineContext.cancelRequest(mRequestCollect);
						mRequestCollect = 0;
					}
					mRequestCollect = mDataEngineContext.requestSubscribe(Configs.getUserId(StoreDetailsActivity.this),
							mMagazineId);
					isCollectOperating = true;
					invalidateOptionsMenu();
				}
				
			}else if("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED".equals(action)) {
				goLogin();
			}
		}
	};

	/**
	 * Returns early when the sign-in package is not installed, since getPackageInfo then throws.
	 * With an existing account it requests a token, through an activity (result 2008) when the
	 * installed app supports that or through a broadcast otherwise. With no account it starts the
	 * add-account activity, whose result is 2004.
	 */
	private void goLogin() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					"com.osp.app.signin", PackageManager.GET_META_DATA);
			String version = pi.versionName;
		} catch (Exception e) {
			s_log.error("Your Device has no S Account App, please install 1.3.001 version at least.");
			return;
		}

		mAccountArr = mAccountManager.getAccountsByType("com.osp.app.signin");

		if (mAccountArr.length > 0) {
			String client_id = "YOUR_CLIENT_ID";
			String client_secret = "YOUR_CLIENT_SECRET";
			String mypackage = getPackageName();

			if (CommonUtils.isSAccountSupportActivityInterface(this)) {
				String[] additional = { "user_id", "birthday", "login_id",
						"login_id_type" };

				Intent intent = new Intent(
						"com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
				intent.putExtra("client_id", client_id);
				intent.putExtra("client_secret", client_secret);
				intent.putExtra("mypackage", mypackage);
				intent.putExtra("OSP_VER", "OSP_02");
				intent.putExtra("MODE", "BACKGROUND");
				intent.putExtra("additional", additional);
				startActivityForResult(intent,
						2008);
			} else {

				String[] additional = { "user_id", "birthday", "email_id" };
				Intent intent = new Intent(
						"com.msc.action.ACCESSTOKEN_V02_REQUEST");
				intent.putExtra("client_id", client_id);
				intent.putExtra("client_secret", client_secret);
				intent.putExtra("mypackage", mypackage);
				intent.putExtra("OSP_VER", "OSP_02");
				intent.putExtra("MODE", "BACKGROUND");
				intent.putExtra("additional", additional);
				sendBroadcast(intent);
			}

		} else {
			String client_id = "YOUR_CLIENT_ID";
			String client_secret = "YOUR_CLIENT_SECRET";
			String mypackage = getPackageName();
			Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
			intent.putExtra("client_id", client_id);
			intent.putExtra("client_secret", client_secret);
			intent.putExtra("mypackage", mypackage);
			intent.putExtra("OSP_VER", "OSP_02");
			intent.putExtra("MODE", "ADD_ACCOUNT");
			startActivityForResult(intent, 2004);
		}
	}

	/**
	 * Builds each dialog once per id; args is only used by DIALOG_REQUEST_COOPON_FAIL.
	 * DIALOG_CHECK_DOWNLOAD reads the data field instead of args.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		super.onCreateDialog(id, args);
		Dialog dialog = null;

		switch (id) {
		case DIALOG_SINGLE_CHOICE: {
			AlertDialog alertDialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT)
					.setIconAttribute(android.R.attr.alertDialogIcon)
					.setTitle(R.string.tip_purchase)
					.setSingleChoiceItems(new CharSequence[] {
							"开通会员免费下载所有杂志", "购买单本杂志" }, 0,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Remembers the chosen row, 0 for membership and 1 for a
									// single issue; 0 is also the preselected row.
									mButtonId = whichButton;
								}
							})

					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (mButtonId == 0) { // 开通会员
										showDialog(DIALOG_VIP_INVITE);
									} else { // 购买单品
										boolean isSignIn = Configs
												.getSignInState(StoreDetailsActivity.this);
										String userId = Configs
												.getUserId(StoreDetailsActivity.this);
										String loginId = Configs
												.getUserLoginId(StoreDetailsActivity.this);
										if (isSignIn
												&& mSingleMagazineInfo != null) {
											// Any pending subscription is cancelled so only the
											// new reply is matched in onMessage.
											if (mRequestSubscribe != 0) {
												mDataEngineContext
														.cancelRequest(mRequestSubscribe);
											}
											mRequestSubscribe = mDataEngineContext
													.subscribeItem(
															userId,
															mMagazineId,
															mSingleMagazineInfo
																	.getItemId(),
															loginId,
															mSingleMagazineInfo
																	.getPrice());
											showProgressDialog(getString(R.string.wait_for_purchase));
										} else {
											// 首先登陆
											showSignInDialog();
										}
									}
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			dialog = alertDialog;
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Button positiveButton = ((AlertDialog) dialog)
							.getButton(DialogInterface.BUTTON_POSITIVE); // 设置positive按钮文字大小

					if (positiveButton != null) {
						positiveButton.setTextSize(getResources().getInteger(
								R.integer.custom_dialog_message_size_int));
					}

					Button negativeButton = ((AlertDialog) dialog)
							.getButton(DialogInterface.BUTTON_NEGATIVE); // 设置negative按钮文字大小

					if (positiveButton != null) {
						negativeButton.setTextSize(getResources().getInteger(
								R.integer.custom_dialog_message_size_int));
					}

					TextView tv = (TextView) ((AlertDialog) dialog)
							.findViewById(android.R.id.message); // 设置字体大小
					if (tv != null) {
						tv.setTextSize(getResources().getInteger(
								R.integer.custom_dialog_message_size_int));
					}
				}
			});
		}
			break;
		case DIALOG_VIP_INVITE:
			dialog = new CustomHoloLightDialog.Builder(this)
					.setIcon(R.drawable.logo_small)
					.setTitle(R.string.samsung_club_invite_title)
					.setMessage(R.string.samsung_club_invite_message)

					.setPositiveButton(R.string.join_vip_club_immediate,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									boolean isSignIn = Configs
											.getSignInState(StoreDetailsActivity.this);
									String userId = Configs
											.getUserId(StoreDetailsActivity.this);
									String loginId = Configs
											.getUserLoginId(StoreDetailsActivity.this);
									boolean isVip = Configs
											.isVip(StoreDetailsActivity.this);
									if (mButtonId == 0) { // 开通VIP
										if (isSignIn) {
											if (isVip) {
												// 这个按钮只能是不开通情况点击 所以这个暂时不存在
												Toast.makeText(
														StoreDetailsActivity.this,
														getString(R.string.tip_have_been_vip),
														Toast.LENGTH_LONG)
														.show();
											} 
											else {
												if (mRequestCooponId != 0) {
													mDataEngineContext
															.cancelRequest(mRequestCooponId);
												}

												// Requests a membership coupon using the device
												// serial along with the user ids; the reply is case
												// 118.
												mRequestCooponId = mDataEngineContext
														.requestCoopon(userId,
																Build.SERIAL, loginId);
											}
										} else {
											// 首先登陆
											showSignInDialog();
										}
									} else if (mButtonId == 1) {

									}
								}
							})
					.setNegativeButton(R.string.join_vip_club_later,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			break;
		case DIALOG_REQUEST_COOPON_SUCCESS: {
			String message = String.format(getString(R.string.message_vip_date),
					CommonUtils.changeServerStringToGMTDate(Configs.getVipEndDate(
							this), "yyyy.MM.dd"),
					Configs.getVipValidDays(this));
			dialog = new CustomHoloLightDialog.Builder(this)
					.setIcon(R.drawable.logo_small)
					.setTitle(R.string.title_request_coopon_success)
					.setMessage(message)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
		}
			break;
		case DIALOG_REQUEST_COOPON_FAIL: {
			StringBuilder messageBuilder = new StringBuilder(
					getString(R.string.title_request_coopon_fail));
			// The reason from the server, when there is one, follows the generic failure text
			// after a comma.
			if (args != null) {
				messageBuilder.append(", ").append(
						args.getString("message"));
			}
			dialog = new CustomHoloLightDialog.Builder(this)
					.setIcon(R.drawable.logo_small)
					.setTitle(R.string.title_request_coopon_fail)
					.setMessage(messageBuilder.toString())
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
		}
			break;
		case DIALOG_SETTING_WIFI_STATE: {
			dialog = new CustomHoloLightDialog.Builder(this)
					.setIcon(R.drawable.logo_small)
					.setTitle(R.string.app_name)
					.setMessage(R.string.message_turn_off_wifi_only_switch)
					.setPositiveButton(R.string.action_setting,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(
											StoreDetailsActivity.this,
											SettingActivity.class);
									startActivity(intent);
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
		}
			break;
		// Confirms a download or reading session on mobile data. The stored Bundle tells them
		// apart: "openbook" opens the reader. Otherwise the URL is compared with the object's
		// formal and trial URLs to decide which state to set before the task goes to the service.
		// Cancelling clears data.
		case DIALOG_CHECK_DOWNLOAD:
			dialog = new CustomHoloLightDialog.Builder(this)
					.setIcon(R.drawable.logo_small)
					.setTitle(R.string.app_name)
					.setMessage(R.string.message_check_for_download_in_3G)
					.setPositiveButton(R.string.download,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (data != null) {
										boolean isOpenbook = data.getBoolean("openbook");
										if(isOpenbook) { //阅读
											String folder = data.getString("openbook_folder");
											BookShelfMagazine bsm = (BookShelfMagazine) data.getSerializable("openbook_obj");
											openBook(folder, bsm);
										}else {
											String mix = data.getString("downlaod_url");
											BookShelfMagazine magazine = (BookShelfMagazine) data.getSerializable("downlaod_obj");
											boolean needDownloadPathToast = data.getBoolean("downlaod_need_download_path_toast", false);
											if(mix != null && magazine != null) {
												String mixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, magazine.getOnlineMixPath()) ;
												String trialMixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, magazine.getTrialMixPath()) ;
												if(mix.equals(mixUrl)) {
													changeState(MagazineDownloadState.DOWNLOAD_WAIT);
													Intent intentDownload = new Intent(StoreDetailsActivity.this,
															DownloadService.class);
													Bundle bundle1 = new Bundle();
													bundle1.putString("downlaod_url", mix);
													bundle1.putSerializable("downlaod_obj", magazine);
													intentDownload.putExtras(bundle1);
													magazine.setCurrentState(2);
													mDataEngineContext.updateOrInsertDownloadInfo(magazine);
													mSingleMagazineInfo.setState(2);
													startService(intentDownload);
													if(needDownloadPathToast) {
														CommonUtils.makeDowloadPathToast(StoreDetailsActivity.this,
																magazine.getFileName());
													}
													
												}else if(mix.equals(trialMixUrl)){
													changeTrialState(MagazineTrialState.DOWNLOAD_WAIT);
													Intent intentDownload = new Intent(StoreDetailsActivity.this,
															DownloadService.class);
													Bundle bundle1 = new Bundle();
													bundle1.putString("downlaod_url", mix);
													bundle1.putSerializable("downlaod_obj", magazine);
													intentDownload.putExtras(bundle1);
													magazine.setCurrentTrialState(101);
													mDataEngineContext.updateOrInsertDownloadInfo(magazine);
													startService(intentDownload);
													if(needDownloadPathToast) {
														CommonUtils.makeDowloadPathToast(StoreDetailsActivity.this,
																magazine.getTrialFileName());
													}
												}
											}
										}
										
									}
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									data = null;
								}
							}).create();
			break;
			// Asks a signed-out user to sign in before adding a favorite; confirming sets
			// isRequestCollect so the sign-in broadcast sends the request.
			case DIALOG_COLLECT:
				dialog = new CustomHoloLightDialog.Builder(this)
				.setIcon(R.drawable.logo_small)
				.setTitle(R.string.samsung_login_title)
				.setMessage("登录以订阅该杂志")
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								goLogin();
								isRequestCollect = true;
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								isRequestCollect = false;
							}
						}).create();
			break;

		default:
			break;
		}

		return dialog;
	}

	/**
	 * Rebuilds the year groups and refreshes the adapter; a null or empty list leaves the current
	 * data unchanged.
	 */
	public void setMagazineItems(List<SingleMagazineInfo> mMagazineItems) {
		if (mMagazineItems != null && !mMagazineItems.isEmpty()) {
			mDataList = separate(mMagazineItems);
			if (mDataList != null && mDataList.size() >= 1) {
				if (mAatpter != null) {
					mAatpter.setData(mDataList);
					mAatpter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Splits a sorted list into runs of equal item year. Years Y1, Y1, Y2 give two groups, [a, b]
	 * and [c]. Only neighbouring items are compared, so an unsorted list can produce several
	 * groups for one year. A null or empty list returns null.
	 */
	private static ArrayList<ArrayList<SingleMagazineInfo>> separate(
			List<SingleMagazineInfo> list) {
		ArrayList<ArrayList<SingleMagazineInfo>> result = null;
		if (list != null && list.size() >= 1) // 最少一个元素
		{
			result = new ArrayList<ArrayList<SingleMagazineInfo>>();
			ArrayList<SingleMagazineInfo> temp = new ArrayList<SingleMagazineInfo>();
			temp.add(list.get(0)); // 添加第一个元素， 这样i可以从1开始
			for (int i = 1; i < list.size(); i++) {
				if (list.get(i).getItemYear() != list.get(i - 1).getItemYear()) {
					result.add(temp); // 如果年份不再相同，那么将临时的加入结果集,并重新初始化temp
					temp = new ArrayList<SingleMagazineInfo>();
					temp.add(list.get(i));
				} else {
					temp.add(list.get(i));
				}
			}
			result.add(temp);// 因为最后一组不能满足条件，跳出了循环，所以也要加入到结果中
		}
		return result;
	}

	/**
	 * Starts the formal download of the selected issue from a download record built from the
	 * issue. The trial state goes back to 100, since the formal download takes over. On non-mobile
	 * networks it records the item in mStartDownloadId, so the wait state is not shown as paused
	 * before the service confirms the task.
	 */
	private void startDownloadMagazine(){
		if(mSingleMagazineInfo != null){
			mMagazineDownloadInfo = mDataEngineContext.getDownloadInfoFromDB(mSingleMagazineInfo.getItemId());
			mMagazineDownloadInfo = CommonUtils.getBSMBySMI(StoreDetailsActivity.this, mSingleMagazineInfo);
			if(mMagazineDownloadInfo != null) {
				String mixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mMagazineDownloadInfo.getOnlineMixPath());
				mMagazineDownloadInfo.setCurrentTrialState(100);
				mSingleMagazineInfo.setCurrentTrialState(100);
				mSingleMagazineInfo.setFileName(mMagazineDownloadInfo.getFileName());
				
				if(NetworkUtils.is3GNetwork(StoreDetailsActivity.this)) {
					boolean isWifiOnly = Configs.getNetworkMode(StoreDetailsActivity.this);
					if(isWifiOnly) {
						showDialog(DIALOG_SETTING_WIFI_STATE);
					}else {
						Bundle bundle = new Bundle();
						bundle.putString("downlaod_url", mixUrl);
						bundle.putSerializable("downlaod_obj", mMagazineDownloadInfo);
						bundle.putBoolean("downlaod_need_download_path_toast", true);
						showDialog(DIALOG_CHECK_DOWNLOAD, bundle);
						data = bundle;
					}
				}else {
					if (NetworkUtils.hasValidNetwork(StoreDetailsActivity.this, true)) {
						Intent intentDownload = new Intent(StoreDetailsActivity.this,
								DownloadService.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("downlaod_url", mixUrl);
						bundle1.putSerializable("downlaod_obj", mMagazineDownloadInfo);
						intentDownload.putExtras(bundle1);
						mMagazineDownloadInfo.setCurrentState(2);
						mSingleMagazineInfo.setCurrentState(2);
						changeState(MagazineDownloadState.DOWNLOAD_WAIT);
						mDataEngineContext.updateOrInsertDownloadInfo(mMagazineDownloadInfo);
						mSingleMagazineInfo.setState(2);
						startService(intentDownload);
						mStartDownloadId = mSingleMagazineInfo.getItemId();
					} else {
						Toast.makeText(StoreDetailsActivity.this,
								getString(R.string.check_network),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
	}
	
	/**
	 * Shows a sign-in prompt whose confirm button calls goLogin; unlike the buy button's prompt it
	 * sets no pending-purchase flag.
	 */
	private void showSignInDialog(){
		CustomHoloLightDialog.Builder accountDialogBuilder = new CustomHoloLightDialog.Builder(
				this);
		accountDialogBuilder.setIcon(R.drawable.warning_f);
		accountDialogBuilder.setMessage(getResources().getString(
				R.string.samsung_login_info));
		accountDialogBuilder.setTitle(getResources().getString(
				R.string.samsung_login_title));

		accountDialogBuilder.setPositiveButton(getResources().getString(
				R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				goLogin();

			}
		});

		accountDialogBuilder.setNegativeButton(getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});

		Dialog accountDialog = accountDialogBuilder.create();
		accountDialog.setCanceledOnTouchOutside(false);
		accountDialog.show();
	}
	
	/**
	 * Signed-out users are asked to sign in. VIP-joined issues show the membership choice, when
	 * invitations are enabled and the user is not a VIP, or else load VIP prices (reply 119).
	 * Other issues are subscribed at mCurrentPrice with pay code 2003, which leads to replies 106
	 * or 107.
	 */
	public void goPurchaseOrDowload(){
		boolean isSignIn = Configs.getSignInState(StoreDetailsActivity.this);
		String userId = Configs.getUserId(StoreDetailsActivity.this);
		String loginId = Configs.getUserLoginId(StoreDetailsActivity.this);
		if(!isSignIn){
			showSignInDialog();
		}else if(mSingleMagazineInfo != null && mSingleMagazineInfo.getIsJoinVIP() == 1){// 会员杂志：邀请入会（券），或列出会员价格，也可单本购买
			if (Configs.getEnableInviteVip(this) && !Configs.isVip(this)) {
				showDialog(DIALOG_SINGLE_CHOICE);
			} else {
				showProgressDialog(getString(R.string.purchase_vip_club_loading));
				mRequestUserVipPrices = mDataEngineContext.requestUserVipPrices();
			}
		}else{
			if(mSingleMagazineInfo != null){
				if (mRequestSubscribe != 0) {
					mDataEngineContext.cancelRequest(mRequestSubscribe);
				}
				mRequestSubscribe = mDataEngineContext.subscribeItem(userId, mMagazineId,
						mSingleMagazineInfo.getItemId(), loginId,
						mCurrentPrice);
				currentRequestPayCode = 2003;
				showProgressDialog(getString(R.string.wait_for_purchase));
			}
			
		}
	}
	
	/**
	 * Updates mCoverImageState from what it finds: a cached file means success, no URL means the
	 * server has no cover, and otherwise the loader fetches the image and its callbacks set
	 * downloading, failure or success. The menu is refreshed when a fetch completes.
	 */
	private void downLoadCoverImageView(){
		if(!CommonUtils.checkBitmapExist(mCoverImageFileName)) {
			if(!TextUtils.isEmpty(mCoverImageUrl)){
				mImageLoader.loadImage(mCoverImageUrl, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						mCoverImageState = CoverImageState.COVERIMAGESTATE_DOWNLOADING;
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						mCoverImageState = CoverImageState.COVERIMAGESTATE_DOWNLOAD_FAIL;
						if(!TextUtils.isEmpty(imageUri)) {
							String fileName = new Md5FileNameGenerator().generate(imageUri);
							m_log.print("StoreDetailsActivity---- displayImage load image failed " + "-- imageUri: " + imageUri + "; fileName: " + fileName);
							if(!TextUtils.isEmpty(fileName)) {
								FileUtils.deleteFiles(fileName);
							}
						}
						
					}
					
					@Override
					public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
						CommonUtils.createNeedCommonFolder();
						// The bitmap is saved under the current cover file name, which is what
						// checkBitmapExist looks up on the next call.
						boolean result = BitmapUtils.saveCoverImgBitmap(loadedImage,mCoverImageFileName);// 图片缓存临时这么解决 
						if(result){
							mCoverImageState = CoverImageState.COVERIMAGESTATE_DOWNLOAD_SUCCESS;
						}else{
							mCoverImageState = CoverImageState.COVERIMAGESTATE_DOWNLOAD_FAIL;
						}
						invalidateOptionsMenu();
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}else{
				mCoverImageState = CoverImageState.COVERIMAGESTATE_SERVER_NOT_EXITS;
			}
			
		}else{
			mCoverImageState = CoverImageState.COVERIMAGESTATE_DOWNLOAD_SUCCESS;
		}
	}
	
	/**
	 * Starts the formal download from a fresh record built from the selected issue. When
	 * isRestProgress is true, size and progress are cleared first; reply 106/107 passes false for
	 * an issue that is already owned. The mobile-data dialog path does not apply this reset.
	 */
	private void downloadMagazine(final boolean isRestProgress){
		mMagazineDownloadInfo = CommonUtils.getBSMBySMI(StoreDetailsActivity.this, mSingleMagazineInfo);
		if(mMagazineDownloadInfo != null) {
			String mixUrl = CommonUtils.getValidItemUrl(StoreDetailsActivity.this, mMagazineDownloadInfo.getOnlineMixPath());
			mMagazineDownloadInfo.setCurrentTrialState(100);
			mSingleMagazineInfo.setCurrentTrialState(100);
			mSingleMagazineInfo.setFileName(mMagazineDownloadInfo.getFileName());
			
			if (NetworkUtils.is3GNetwork(StoreDetailsActivity.this)) {
				boolean isWifiOnly = Configs.getNetworkMode(StoreDetailsActivity.this);
				if (isWifiOnly) {
					showDialog(DIALOG_SETTING_WIFI_STATE);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("downlaod_url", mixUrl);
					bundle.putSerializable("downlaod_obj", mMagazineDownloadInfo);
					bundle.putBoolean("downlaod_need_download_path_toast", true);
					
					showDialog(DIALOG_CHECK_DOWNLOAD, bundle);
					data = bundle;
				}
			} else {
				if (NetworkUtils.hasValidNetwork(StoreDetailsActivity.this, true)) {
					Intent intentDownload = new Intent(StoreDetailsActivity.this,
							DownloadService.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("downlaod_url", mixUrl);
					bundle1.putSerializable("downlaod_obj", mMagazineDownloadInfo);
					intentDownload.putExtras(bundle1);
					if(isRestProgress) {
						mMagazineDownloadInfo.setCurrentSize(0);
						mMagazineDownloadInfo.setDownloadProgress(0);
					}
					mMagazineDownloadInfo.setCurrentState(2);
					mSingleMagazineInfo.setCurrentState(2);
					changeState(MagazineDownloadState.DOWNLOAD_WAIT);
					mDataEngineContext.updateOrInsertDownloadInfo(mMagazineDownloadInfo);
					mSingleMagazineInfo.setState(2);
					startService(intentDownload);
					CommonUtils.makeDowloadPathToast(StoreDetailsActivity.this,
							mMagazineDownloadInfo.getFileName());
				} else {
					Toast.makeText(StoreDetailsActivity.this,
							getString(R.string.check_network),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}


	/**
	 * Page-resource progress for the selected item goes through the same handler path as formal
	 * download updates.
	 */
	@Override
	public void onDownLoadMixResource(BookShelfMagazine magazine) {
		if(magazine != null){
			Log.v("test2222", magazine.toString());
			m_log.print("------>> onDownLoadMixResource");
			if(mSingleMagazineInfo != null && magazine.getItemId() == mSingleMagazineInfo.getItemId()) {
				m_log.print("------>> onDownLoadMixResource  mHandler");
				mHandler.sendMessage(mHandler.obtainMessage(UPDATE_FORMAL_STATE,
						magazine));
			}
		}
	}
	
	/**
	 * Shows a text bubble below the action bar near the menu item the tip names. The item is
	 * recognised by comparing the tip text with the two tip strings. If the item's view cannot be
	 * found, the window is returned without being shown.
	 */
	private PopupWindow showPopTips(View v,String tips){
		LinearLayout popupWindowLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pop_tips, null);
		TextView tv = (TextView) popupWindowLayout.findViewById(R.id.tipss);
		tv.setText(tips);
		
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		PopupWindow popupWindow = new PopupWindow(popupWindowLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(getString(R.string.store_details_collect_tips).equals(tips)) {
        	View collectView = findViewById(R.id.action_magazine_collect);
    		if(collectView != null) {
    			int width = collectView.getWidth();
    			popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
    					width + collectView.getPaddingRight(), location[1]);
    		}
    	}else if(getString(R.string.store_details_shorcat_tips).equals(tips)){
    		View collectView = findViewById(R.id.action_magazine_shortcut);
    		if(collectView != null) {
    			popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
    					collectView.getPaddingRight() , location[1]);
    		}
    	}
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        popupWindow.update();
        return popupWindow;
	}

	/**
	 * Results of handing a task to the download service. Either result clears mStartDownloadId for
	 * that item. A failure for the selected issue also sets the panel to paused: the trial panel
	 * when the formal download has not started and a trial was waiting, otherwise the formal
	 * panel.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.nortetec.action.ACTION_ADD_DOWNLOAD_TASK_FAILED")) {
				int itemId = intent.getIntExtra("item_id", -1);
				if(itemId == mStartDownloadId) {
					mStartDownloadId = -1;
				}
				if(mSingleMagazineInfo == null || mSingleMagazineInfo.getItemId() != itemId) {
					return;
				}
				if(mMagazineDownloadInfo != null ) {
					if(mMagazineDownloadInfo.getCurrentState() <= 1) {
						if(mTrialDownloadInfo != null && mTrialDownloadInfo.getCurrentTrialState() == 101) {
							mTrialDownloadInfo.setCurrentTrialState(103);
							changeTrialState(MagazineTrialState.DOWNLOAD_PAUSE);
							mTrialDownloadProgress.setProgress(mTrialDownloadInfo.getTrialDownloadProgress());
						}
					}else {
						mMagazineDownloadInfo.setCurrentState(4);
						mSingleMagazineInfo.setCurrentState(4);
						changeState(MagazineDownloadState.DOWNLOAD_PAUSE);
						mDownloadProgress.setProgress(mMagazineDownloadInfo.getDownloadProgress());
					}
				}
			}else if(action.equals("com.nortetec.action.ACTION_ADD_DOWNLOAD_TASK_COMPLETE")) {
				int itemId = intent.getIntExtra("item_id", -1);
				if(itemId == mStartDownloadId) {
					mStartDownloadId = -1;
				}
			}
			
			
		}
	};
	/**
	 * A network-state value other than 0 triggers a new item request once a valid network is
	 * present, cancelling any earlier one so only the latest reply is matched.
	 */
	private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE")) {
				Bundle bundle = intent.getExtras();
				int state = (Integer) bundle.get("network_state");

				if (state != 0) {
					if (NetworkUtils.hasValidNetwork(StoreDetailsActivity.this, true)) {
						if (mRequestGetMagazineInfoId != 0) {
							mDataEngineContext
									.cancelRequest(mRequestGetMagazineInfoId);
						}
						mRequestGetMagazineInfoId = mDataEngineContext.requestMagazineItems(
								mMagazineId, Configs.getUserId(StoreDetailsActivity.this));
					}
				}

			}
		}
	};

}
