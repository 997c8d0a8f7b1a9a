/*
 * Shows one article channel as a two-column list and, for an admin (source) channel, a header with
 * the source profile and a subscribe button. Each data request goes through DataEngineContext,
 * which returns a request id that the activity keeps in a field; replies come back in onMessage
 * and are matched against those fields, with 0 meaning nothing is pending. Cached profile and
 * articles are shown first, then fresh data replaces them. The adapter's trailing footer row
 * drives paging: rendering it calls loadMore. The subscribe button needs a signed-in user;
 * otherwise a dialog starts the account sign-in flow, and a sign-in broadcast later sends the
 * subscription that was waiting.
 */
package com.nortetec.smagazine;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.ArticleChannel;
import com.nortetec.smagazine.engine.data.ArticleInfo;
import com.nortetec.smagazine.engine.data.ArticleSourceProfileInfo;
import com.nortetec.smagazine.engine.res.AddSubscriptionRes;
import com.nortetec.smagazine.engine.res.CancelSubscriptionRes;
import com.nortetec.smagazine.utils.CommonUtils;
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

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Registered with DataEngineContext through registerDataEngine, so every engine reply for this
 * activity arrives in onMessage on the listener interface.
 */
public class FeaturedActivity extends BaseActivity implements DataEngineContext.OnMessageListener {

	private Logger s_log = Logger.getLogger(FeaturedActivity.class);
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;

	private ListView mListView;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageLoader mImageLoader;
	/**
	 * Every request asks for page 1. Later pages come from the maxDate cutoff that loadMore
	 * passes, not from a page number.
	 */
	private static final int PAGE_INDEX = 1;
	private static final int PAGE_SIZE = 12;
	/**
	 * Stays false until the first-page reply arrives, whether it succeeds or fails. While false,
	 * the footer shows only the spinner.
	 */
	private boolean mFirstPageDone = false;
	private boolean mNoMoreData = false;
	/**
	 * LOAD_MORE_COMPLETE lets the footer start loading by itself. Any other value makes the footer
	 * show a tap-to-retry message instead.
	 */
	private Common.LoadMoreState mLoadMoreState = Common.LoadMoreState.LOAD_MORE_COMPLETE;
	private RelativeLayout mFeaturedRelativeLayout = null;
	private ImageView mFeaturedIcon;
	private RelativeLayout mFeaturedIconBg;
	private TextView mFeaturedTitleTv;
	private TextView mFeaturedDescriptionTv;
	private Button mFeaturedSubBtn;
	private FeaturedAdapter mAdapter;
	private View mNoNetwork;
	private TextView mNoMysubData;
	/**
	 * Holds the channel's admin id for admin channels and the category type (1, 2 or 3) otherwise.
	 * The same field is sent to the engine in both cases.
	 */
	private int categoryCode;
	private ArrayList<ArticleInfo> articleList;
	DataEngineContext mDataEngineContext;
	private boolean isAdminArticle;

	private static final int DIALOG_ORDER = 1;
	/**
	 * Tracks whether the shown source is subscribed. It decides whether a button click subscribes
	 * or cancels.
	 */
	private boolean isCurrentSubscriptioned = false;
	/**
	 * Set when the user confirms the login dialog. The sign-in-complete broadcast then sends the
	 * pending subscription only while this is true.
	 */
	private boolean isNeedLogin = false;
	private AccountManager mAccountManager;
	private Account[] mAccountArr;

	private int mArticleCategoryId;
	/**
	 * The next request ids each hold the engine id of a pending request, or 0 when none is
	 * pending. Replies are routed by comparing the message's "id" extra with these values.
	 */
	private int mRequestMoreListId = 0;
	private int mArticleRequestListId = 0;
	private int mArticleSourceProfileInfoRequestId = 0;
	private int mSubscriptionRequestId = 0;
	private int mSubscriptionCancelRequestId = 0;
	/**
	 * Profile read from the engine's cache. If the profile request fails, a non-null value here
	 * still lets the article list load.
	 */
	private ArticleSourceProfileInfo mCacheSource;
	private ArticleChannel mArticleChannel = new ArticleChannel();
	/**
	 * Guards the first-page reply. It becomes false when the profile request fails and no cached
	 * profile exists, so no articles are shown for an unknown source.
	 */
	private boolean mNeedShowArticle = true;

	private DisplayImageOptions options;

	BroadcastReceiver mBroadcastReceiver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Covers are cached in memory and on disc. They are reset before loading so a recycled row
		// never shows the previous article's image while the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();

		// Mechanism to receive the broadcast from mci
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if ("com.nortetec.action.ACTION_SIGN_IN_COMPLETE".equals(action)) {
					Configs.getUserId(FeaturedActivity.this);
					Configs.getUserLoginId(FeaturedActivity.this);
					if (isNeedLogin) {
						isNeedLogin = false;
						controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTION_ING);
						if (mSubscriptionRequestId != 0) {
							mDataEngineContext.cancelRequest(mSubscriptionRequestId);
						}
						// Any earlier subscription request is cancelled first, so only the newest
						// id is kept and matched in notityMySubscriptionStatus.
						mSubscriptionRequestId = mDataEngineContext.requestSourceSub(mArticleChannel.getAdminId());
					}
				} else if ("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED".equals(action)) {
					goLogin();
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nortetec.action.ACTION_SIGN_IN_COMPLETE");
		filter.addAction("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED");
		// Registered in onCreate and unregistered in onDestroy, so sign-in results are received
		// for the activity's whole life, even while it is paused.
		registerReceiver(mBroadcastReceiver, filter);
		mAccountManager = AccountManager.get(this);

		setContentView(R.layout.fragment_section_featured);
		mImageLoader = ImageLoader.getInstance();

		mNoNetwork = findViewById(R.id.no_network);
		mNoMysubData = (TextView) findViewById(R.id.no_mysub_data);
		// Inflated without a parent. isShowTopDes adds it to the list only for admin channels.
		mFeaturedRelativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_featured_title, null);
		mFeaturedTitleTv = (TextView) mFeaturedRelativeLayout.findViewById(R.id.featured_title);
		mFeaturedDescriptionTv = (TextView) mFeaturedRelativeLayout.findViewById(R.id.featured_description);
		mFeaturedIconBg = (RelativeLayout) mFeaturedRelativeLayout.findViewById(R.id.id_activity_feature_category_image_ll);
		mFeaturedIcon = (ImageView) mFeaturedRelativeLayout.findViewById(R.id.id_activity_feature_category_image);
		mFeaturedSubBtn = (Button) mFeaturedRelativeLayout.findViewById(R.id.id_activity_feature_category_bookbtn);

		mListView = (ListView) findViewById(R.id.articles_list);

		// With no extras, the engine is never registered and categoryCode stays 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mArticleChannel = (ArticleChannel) bundle.getSerializable("key_article_channel");
			// Must run before setArticleSource or requestArticleList, because both use
			// mDataEngineContext.
			registerDataEngine();
			isAdminArticle = bundle.getBoolean("isAdminArticle");
			// For an admin channel, only the profile is requested here. Its reply in
			// notifyDataSetChanged calls requestArticleList. Other channels show their cached list
			// and request the first page at once.
			if (isAdminArticle) {
				categoryCode = mArticleChannel.getAdminId();
				mArticleCategoryId = mArticleChannel.getArticleCategoryId();
				setArticleSource();
			} else {
				categoryCode = mArticleChannel.getCategoryType();
				requestArticleList();
			}
		}

		initActionBar(categoryCode);
		isShowTopDes();

		// Created after the cached list is loaded. getCount also handles a null list, showing only
		// the footer.
		mAdapter = new FeaturedAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mAdapter = null;
		if (mFeaturedRelativeLayout != null && mListView != null) {
			mListView.removeHeaderView(mFeaturedRelativeLayout);
			mListView.setAdapter(null);
		}

		Bundle bundle = getIntent().getExtras();
		ArticleChannel tempArticleChannel = (ArticleChannel) bundle.getSerializable("key_article_channel");
		// This compares references, not contents. Paging state resets whenever the incoming
		// channel is a different object.
		if (tempArticleChannel != null && mArticleChannel != tempArticleChannel) {
			mArticleChannel = tempArticleChannel;
			mFirstPageDone = false;
			mNoMoreData = false;
			articleList = null;
		}

		isAdminArticle = bundle.getBoolean("isAdminArticle");
		if (isAdminArticle) {
			categoryCode = mArticleChannel.getAdminId();
			mArticleCategoryId = mArticleChannel.getArticleCategoryId();
			setArticleSource();
		} else {
			categoryCode = mArticleChannel.getCategoryType();
			requestArticleList();
		}

		initActionBar(categoryCode);
		isShowTopDes();

		// Sends a first-page request only when none is pending. The non-admin branch above has
		// usually set the id already; the admin branch has not.
		if (mArticleRequestListId == 0) {
			mArticleRequestListId = sendRequestFromServer(categoryCode, 0, mArticleRequestListId);
		}
		mAdapter = new FeaturedAdapter();
		mListView.setAdapter(mAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Mechanism to get Network State
		IntentFilter filterNetwork = new IntentFilter();
		filterNetwork.addAction("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE");
		registerReceiver(mNetworkStateReceiver, filterNetwork, NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);

		// Records the admin channel in history each time the activity comes to the front.
		if (isAdminArticle && mArticleChannel != null) {
			mDataEngineContext.addArticleHistory(mArticleChannel);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (null != mNetworkStateReceiver) {
			unregisterReceiver(mNetworkStateReceiver);
		}

	}

	private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE")) {
				Bundle bundle = intent.getExtras();
				int netState = intent.getIntExtra("network_state", -1);
				// A state of 0 means offline. A missing extra gives -1, which passes this check
				// and leaves the decision to hasValidNetwork.
				if (netState != 0 && NetworkUtils.hasValidNetwork(FeaturedActivity.this, true)) {
					mNoNetwork.setVisibility(View.GONE);

					if (mArticleSourceProfileInfoRequestId != 0) {
						mDataEngineContext.cancelRequest(mArticleSourceProfileInfoRequestId);
					}
					// On reconnect, the profile and the first page are both requested again, and
					// any pending request of each kind is cancelled first.
					mArticleSourceProfileInfoRequestId = mDataEngineContext.requestArticleSourceProfileInfo(categoryCode);

					if (mArticleRequestListId != 0) {
						mDataEngineContext.cancelRequest(mArticleRequestListId);
						// Reset to 0 because sendRequestFromServer sends only when the id passed
						// in is 0.
						mArticleRequestListId = 0;
					}
					mArticleRequestListId = sendRequestFromServer(categoryCode, 0, mArticleRequestListId);

				}
			}
		}
	};

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE")) {
				// State 2 reloads only when Configs.getNetworkMode returns false. State 1 always
				// reloads. State 0 and any other value do nothing.
				int state = intent.getIntExtra("network_state", -1);
				if (state != 0) {
					if (state == 2) {
						if (!Configs.getNetworkMode(FeaturedActivity.this)) {
							mNoNetwork.setVisibility(View.GONE);
							if (mArticleRequestListId != 0) {
								mDataEngineContext.cancelRequest(mArticleRequestListId);
							}
							mArticleRequestListId = sendRequestFromServer(categoryCode, 0, mArticleRequestListId);
						}
					} else if (state == 1) {
						mNoNetwork.setVisibility(View.GONE);
						if (mArticleRequestListId != 0) {
							mDataEngineContext.cancelRequest(mArticleRequestListId);
						}
						mArticleRequestListId = sendRequestFromServer(categoryCode, 0, mArticleRequestListId);
					}
				}
			}
		}
	};

	/**
	 * Returns the engine's request id, or -1 when nothing was sent. The admin flag is checked
	 * first; otherwise category 2, 3 or 1 picks the request kind, and any other type sends
	 * nothing. Passing a nonzero requestLatestId also sends nothing, which blocks duplicates.
	 * maxDate is 0 for the first page.
	 */
	private int sendRequestFromServer(int categoryType, long maxDate, int requestLatestId) {
		int requestCurrentId = -1;
		if (NetworkUtils.hasValidNetwork(FeaturedActivity.this, false)) {
			if (isAdminArticle) {
				if (requestLatestId == 0) {
					requestCurrentId = mDataEngineContext.requestChannelArticles(categoryCode, PAGE_INDEX, PAGE_SIZE, maxDate);
				}
			} else if (categoryType == 2) {
				if (requestLatestId == 0) {
					requestCurrentId = mDataEngineContext.requestLooksArticles(PAGE_INDEX, PAGE_SIZE, maxDate);
				}
			} else if (categoryType == 3) {
				if (requestLatestId == 0) {
					requestCurrentId = mDataEngineContext.requestRecommendArticles(PAGE_INDEX, PAGE_SIZE, maxDate);
				}
			} else if (categoryType == 1) {
				if (requestLatestId == 0) {
					requestCurrentId = mDataEngineContext.requestSubArticles(PAGE_INDEX, PAGE_SIZE, maxDate);
				}
			}
		} else {
			// Offline, the no-network view appears only when there is no list to show. A cached
			// list stays visible.
			if (articleList == null || articleList.isEmpty()) {
				mNoNetwork.setVisibility(View.VISIBLE);
			}
		}
		return requestCurrentId;
	}

	private void registerDataEngine() {
		mDataEngineContext = DataEngineContext.getInstance(this);
		if (null != mDataEngineContext) {
			// The listener is removed in onDestroy.
			mDataEngineContext.registerReceiver(this, this);
		}
	}

	/**
	 * Only admin channels get the header and a working subscribe button. A click does one of three
	 * things: with no network it shows a toast; when signed in it toggles subscribe or cancel,
	 * dropping any pending request of the same kind; otherwise it opens the login dialog.
	 */
	private void isShowTopDes() {
		if (isAdminArticle) {
			mFeaturedSubBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkUtils.hasValidNetwork(FeaturedActivity.this, false)) {
						Toast.makeText(FeaturedActivity.this, R.string.check_network, Toast.LENGTH_LONG).show();
					} else if (Configs.getSignInState(FeaturedActivity.this)) { // after
																				// login

						if (isCurrentSubscriptioned)// cancel subscription
						{
							// The in-progress state makes the button unclickable until
							// notityMySubscriptionStatus sets a final state.
							controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTION_CANCEL_ING);
							if (mSubscriptionCancelRequestId != 0) {
								mDataEngineContext.cancelRequest(mSubscriptionCancelRequestId);
							}
							Log.d("MMMagazine", "cancelSubscription: Author:" + mArticleChannel.getAuthor() + ",profileId:"
									+ mArticleChannel.getAdminId());
							mmmLog.getlog("cancelSubscription", "" + mArticleChannel.getAdminId());
							mSubscriptionCancelRequestId = mDataEngineContext.requestSourceCancel(mArticleChannel.getAdminId());
						} else {
							controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTION_ING);
							if (mSubscriptionRequestId != 0) {
								mDataEngineContext.cancelRequest(mSubscriptionRequestId);
							}
							Log.d("MMMagazine", "clickSubscription: Author:" + mArticleChannel.getAuthor() + ",profileId:"
									+ mArticleChannel.getAdminId());
							mmmLog.getlog("clickSubscription", "" + mArticleChannel.getAdminId());
							mSubscriptionRequestId = mDataEngineContext.requestSourceSub(mArticleChannel.getAdminId());

						}
					} else {
						showDialog(DIALOG_ORDER);// for login S Auth
					}

				}
			});
			// The button stays disabled until a profile, cached or fetched, tells setArticleSource
			// whether the user is subscribed.
			controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTION_NO_CLICKABLE);

			mListView.addHeaderView(mFeaturedRelativeLayout);
		}
	}

	/**
	 * When a cached profile exists, it and the cached articles are shown at once. The profile
	 * request is always sent, and its reply (a success, or a failure with a cache) triggers the
	 * article-list request.
	 */
	private void setArticleSource() {
		mCacheSource = mDataEngineContext.getArticleSource(categoryCode);

		if (mCacheSource != null) {
			mNeedShowArticle = true;
			setArticleSource(mCacheSource);
			articleList = (ArrayList<ArticleInfo>) mDataEngineContext.getArticleFeaturedList(categoryCode, isAdminArticle);
		}

		mArticleSourceProfileInfoRequestId = mDataEngineContext.requestArticleSourceProfileInfo(categoryCode);

	}

	private void setArticleSource(ArticleSourceProfileInfo source) {
		mFeaturedTitleTv.setText(TextUtils.isEmpty(source.getAuthor()) ? "" : source.getAuthor());
		mFeaturedDescriptionTv.setText(TextUtils.isEmpty(source.getDescription()) ? "" : source.getDescription());
		// Only getIsSub() == 1 counts as subscribed. Every other value shows the subscribe button.
		if (source.getIsSub() == 1) {
			isCurrentSubscriptioned = true;
			controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTIONED);
		} else {
			isCurrentSubscriptioned = false;
			controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTION);
		}

		// With an empty icon, no load starts and the icon keeps its layout background.
		if (!TextUtils.isEmpty(source.getIco())) {
			mImageLoader.displayImage(CommonUtils.getValidImageUrl(this, source.getIco()), mFeaturedIcon, new ImageLoadingListener() {
				public void onLoadingStarted(String imageUri, View view) {

				}

				public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
					if (!TextUtils.isEmpty(imageUrl)) {

						// On a failed load, it computes the MD5-based name that
						// Md5FileNameGenerator gives this URL and passes it to
						// FileUtils.deleteFiles.
						String fileName = new Md5FileNameGenerator().generate(imageUrl);
						if (!TextUtils.isEmpty(fileName)) {
							FileUtils.deleteFiles(fileName);
						}
					}

				}

				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The placeholder backgrounds behind the icon are cleared only once an image
					// has actually loaded.
					mFeaturedIcon.setBackgroundColor(Color.TRANSPARENT);
					mFeaturedIconBg.setBackgroundColor(Color.TRANSPARENT);
				}

				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	}

	/**
	 * Shows the engine's cached list at once, then asks for the first page. No request is made
	 * while one is already pending.
	 */
	private void requestArticleList() {

		articleList = (ArrayList<ArticleInfo>) mDataEngineContext.getArticleFeaturedList(categoryCode, isAdminArticle);
		mArticleRequestListId = sendRequestFromServer(categoryCode, 0, mArticleRequestListId);
	}

	private void initActionBar(int categoryType) {
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.logo_small);

		// The title is the channel author when present, otherwise the back string.
		if (mArticleChannel != null && !TextUtils.isEmpty(mArticleChannel.getAuthor())) {
			actionBar.setTitle(mArticleChannel.getAuthor());
		} else {
			actionBar.setTitle(R.string.back);
		}
	}

	public class FeaturedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// two articles per row, plus the trailing load-more row
			return (articleList == null ? 1 : (articleList.size() + 1) / 2 + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0) {
				ViewHolder holder = null;
				// The tag check keeps a row of one type from reusing a holder of the other type.
				if ((convertView != null) && (convertView.getTag() instanceof ViewHolder)) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(FeaturedActivity.this).inflate(R.layout.articles_list_item, null);
					holder = new ViewHolder();

					holder.coverLeft = (ImageView) convertView.findViewById(R.id.article_cover_left);
					holder.isTopRelativeLayoutLeft = (RelativeLayout) convertView.findViewById(R.id.featured_articles_list_item_is_top_rl_left);
					holder.titleLeft = (TextView) convertView.findViewById(R.id.article_title_left);
					holder.authorLeft = (TextView) convertView.findViewById(R.id.article_author_left);
					holder.dateLeft = (TextView) convertView.findViewById(R.id.article_date_left);
					holder.coverRight = (ImageView) convertView.findViewById(R.id.article_cover_right);
					holder.isTopRelativeLayoutRight = (RelativeLayout) convertView.findViewById(R.id.featured_articles_list_item_is_top_rl_right);
					holder.titleRight = (TextView) convertView.findViewById(R.id.article_title_right);
					holder.authorRight = (TextView) convertView.findViewById(R.id.article_author_right);
					holder.dateRight = (TextView) convertView.findViewById(R.id.article_date_right);
					holder.articleRight = convertView.findViewById(R.id.article_item_right);
					convertView.setTag(holder);
				}

				// Row p shows articles 2p and 2p+1. For example, row 2 shows indices 4 and 5. The
				// list header does not shift these positions, because ListView passes adapter
				// positions without the header.
				int leftIndex = position * 2;
				int rightIndex = position * 2 + 1;
				ArticleInfo itemLeft = null;
				ArticleInfo itemRight = null;

				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				// Covers are decoded square at a third of the screen width. For example, a
				// 1080-pixel-wide screen gives 360×360.
				final int width = displayMetrics.widthPixels / 3;

				// LEFT
				if (articleList.size() > leftIndex) {
					itemLeft = articleList.get(leftIndex);
					if (itemLeft != null) {
						holder.titleLeft.setText(itemLeft.getTitle());
						holder.authorLeft.setText(itemLeft.getAuthor());
						holder.dateLeft.setText(CommonUtils.getRelativeDate(
								FeaturedActivity.this,
								CommonUtils.changeServerStringToGMTLong(itemLeft
										.getPublishDate())));
						String imageUrl = CommonUtils.getValidImageUrl(FeaturedActivity.this, itemLeft.Ico);
						imageLoader.displayImage(imageUrl, new SizedImageViewAware(holder.coverLeft, new ImageSize(width, width), true), options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
								if (!TextUtils.isEmpty(imageUrl)) {

									String fileName = new Md5FileNameGenerator().generate(imageUrl);
									if (!TextUtils.isEmpty(fileName)) {
										FileUtils.deleteFiles(fileName);
									}
								}

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
						// The "top" badge appears only for admin channels and only when getIsTop()
						// is 1.
						if (itemLeft.getIsTop() == 1 && isAdminArticle) {
							holder.isTopRelativeLayoutLeft.setVisibility(View.VISIBLE);
						} else {
							holder.isTopRelativeLayoutLeft.setVisibility(View.GONE);
						}

						// Only the cover is clickable. The listener keeps the absolute index into
						// articleList.
						holder.coverLeft.setOnClickListener(new ArticleOnClickListener(leftIndex));
					}
				}

				// RIGHT
				if (articleList.size() > rightIndex) {
					itemRight = articleList.get(rightIndex);
					if (itemRight != null) {
						holder.articleRight.setVisibility(View.VISIBLE);
						holder.titleRight.setText(itemRight.getTitle());
						holder.authorRight.setText(itemRight.getAuthor());
						holder.dateRight.setText(CommonUtils.getRelativeDate(
								FeaturedActivity.this,
								CommonUtils.changeServerStringToGMTLong(itemRight
										.getPublishDate())));
							String imageUrl = CommonUtils.getValidImageUrl(FeaturedActivity.this, itemRight.Ico);
						imageLoader.displayImage(imageUrl, new SizedImageViewAware(holder.coverRight, new ImageSize(width, width), true), options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
								if (!TextUtils.isEmpty(imageUrl)) {

									String fileName = new Md5FileNameGenerator().generate(imageUrl);
									if (!TextUtils.isEmpty(fileName)) {
										FileUtils.deleteFiles(fileName);
									}
								}

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});

						if (itemRight.getIsTop() == 1 && isAdminArticle) {
							holder.isTopRelativeLayoutRight.setVisibility(View.VISIBLE);
						} else {
							holder.isTopRelativeLayoutRight.setVisibility(View.GONE);
						}
						holder.coverRight.setOnClickListener(new ArticleOnClickListener(rightIndex));
					}
				} else {
					// With an odd count, the last row's right cell is made INVISIBLE rather than
					// GONE, so it still takes up its space.
					holder.articleRight.setVisibility(View.INVISIBLE);
				}
			} else {
				LoadMoreViewHolder holder = null;
				if ((convertView != null)
						&& (convertView.getTag() instanceof LoadMoreViewHolder)) {
					holder = (LoadMoreViewHolder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(FeaturedActivity.this)
							.inflate(R.layout.loadmore_item, null);
					holder = new LoadMoreViewHolder();
					holder.progressBar = convertView
							.findViewById(R.id.loadmore_progress_bar);
					holder.tipView = (TextView) convertView
							.findViewById(R.id.loadmore_tip_no_more_data);
					holder.tipLoadMore = (TextView) convertView
							.findViewById(R.id.loadmore_tip_load);
					holder.tipNetworkUnavailable = (TextView) convertView
							.findViewById(R.id.loadmore_tip_network_unavailable);

					convertView.setTag(holder);
				}

				// Chooses the footer text. A non-admin subscriptions list (category 1) with no
				// articles gets the subscription message; everything else gets no-more-data. The
				// chain below then decides which footer element is visible.
				if (categoryCode == 1 && !isAdminArticle
						&& (articleList == null || articleList.isEmpty())) {
					holder.tipView.setText(R.string.no_more_subscription);
					holder.progressBar.setVisibility(View.GONE);
					holder.tipView.setVisibility(View.GONE);
					holder.tipLoadMore.setVisibility(View.GONE);
					holder.tipNetworkUnavailable.setVisibility(View.GONE);
				}
				else {
					holder.tipView.setText(R.string.no_more_data);
				}

				// Order of precedence: offline, then first page pending, then end of data, then a
				// failed load, and otherwise an automatic load.
				if (!NetworkUtils.hasValidNetwork(FeaturedActivity.this, false)) {
					holder.progressBar.setVisibility(View.GONE);
					holder.tipView.setVisibility(View.GONE);
					holder.tipLoadMore.setVisibility(View.GONE);
					holder.tipNetworkUnavailable.setVisibility(View.VISIBLE);

				} else if (!mFirstPageDone) {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.tipView.setVisibility(View.GONE);
					holder.tipLoadMore.setVisibility(View.GONE);
					holder.tipNetworkUnavailable.setVisibility(View.GONE);

				} else if (mNoMoreData) {
					holder.progressBar.setVisibility(View.GONE);
					holder.tipView.setVisibility(View.VISIBLE);
					holder.tipLoadMore.setVisibility(View.GONE);
					holder.tipNetworkUnavailable.setVisibility(View.GONE);

				} else if (mLoadMoreState != Common.LoadMoreState.LOAD_MORE_COMPLETE) {
					holder.progressBar.setVisibility(View.GONE);
					holder.tipView.setVisibility(View.GONE);
					holder.tipLoadMore.setVisibility(View.VISIBLE);
					holder.tipNetworkUnavailable.setVisibility(View.GONE);

					final View progressBar = holder.progressBar;
					final TextView tipView = holder.tipView;
					// A 202 reply (see setLoadMoreState) shows the server-down text. Other
					// failures show tap-to-load-more.
					if (mLoadMoreState == Common.LoadMoreState.LOAD_MORE_SERVER_DOWN) {
						holder.tipLoadMore.setText(getString(R.string.load_more_server_down));
					} else {
						holder.tipLoadMore.setText(getString(R.string.touch_to_load_more));
					}

					final TextView tipLoadMore = holder.tipLoadMore;
					holder.tipLoadMore
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.i("MMMagazine", "FeaturedActivity ---> clickArticleCategoryMore");
									mmmLog.getlog("clickArticleCategoryMore");
									progressBar.setVisibility(View.VISIBLE);
									tipView.setVisibility(View.GONE);
									tipLoadMore.setVisibility(View.GONE);
									// The state goes back to COMPLETE before loading. A re-render
									// during the request then reaches the auto-load branch, where
									// loadMore refuses a second request while mRequestMoreListId
									// is pending.
									mLoadMoreState = Common.LoadMoreState.LOAD_MORE_COMPLETE;
									loadMore();

								}
							});
				} else {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.tipView.setVisibility(View.GONE);
					holder.tipLoadMore.setVisibility(View.GONE);
					holder.tipNetworkUnavailable.setVisibility(View.GONE);
					// Showing the footer in the normal state starts the next page. Repeated
					// getView calls are harmless because loadMore checks the pending ids.
					loadMore();
				}
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			int count = getCount();
			// The last position is always the footer. All earlier ones are article rows.
			return position < count - 1 ? 0 : 1;
		}

		private class ViewHolder {

			ImageView coverLeft;
			ImageView coverRight;
			TextView titleLeft;
			TextView titleRight;
			TextView authorLeft;
			TextView authorRight;
			TextView dateLeft;
			TextView dateRight;
			RelativeLayout isTopRelativeLayoutLeft;
			RelativeLayout isTopRelativeLayoutRight;
			View articleRight;
		}

		private class LoadMoreViewHolder {
			View progressBar;
			TextView tipView;
			TextView tipLoadMore;
			TextView tipNetworkUnavailable;
		}

		/**
		 * Opens ArticleActivity at the clicked index. The list itself is handed over through
		 * MixPlayerApplication instead of the bundle.
		 */
		public class ArticleOnClickListener implements View.OnClickListener {

			int index = -1;

			public ArticleOnClickListener(int index) {
				this.index = index;
			}

			public void onClick(View v) {
				// Every article's content is set to null before handoff, so the list passed on
				// carries no article bodies.
				for (int i = 0; i < articleList.size(); i++) {
					articleList.get(i).setContent(null);
				}
				// Only pinned ("top") articles are logged as a top-article click.
				if(articleList.get(index).getIsTop() > 0){
	       			int profileId = articleList.get(index).getAdminId();
	       			int articleId = articleList.get(index).getArticleId();
	       			String author = articleList.get(index).getAuthor();
	       			String title = articleList.get(index).getTitle();
	       			
	       			Log.d("MMMagazine", "clickTopArticle: profileId:"+profileId +",Author:"+author+", articleId:"+articleId +  ",title" + title);
	       			mmmLog.getlog("clickTopArticle", ""+profileId, ""+articleId);
				}

				Intent intent = new Intent(FeaturedActivity.this, ArticleActivity.class);
				Bundle bundle = new Bundle();
				// The bundle carries just the index, category code, admin flag and channel.
				// ArticleActivity must read the list from MixPlayerApplication.
				MixPlayerApplication.getInstance().setArticleList(articleList);
				bundle.putInt("CURRENT_INDEX", index);
				bundle.putInt("categoryCode", categoryCode);
				bundle.putBoolean("isAdminArticle", isAdminArticle);

				bundle.putSerializable("key_article_channel", mArticleChannel);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	/**
	 * Handles two cases. With no list and no pending first-page request, it asks for the first
	 * page again. With a non-empty list, no pending requests and a network, it asks for articles
	 * older than the last one; for example, the last article's publish date, converted to a long,
	 * becomes maxDate.
	 */
	public void loadMore() {
		if ((articleList == null) && (mArticleRequestListId == 0)) {
			mFirstPageDone = false;
			mArticleRequestListId = sendRequestFromServer(categoryCode, 0, mArticleRequestListId);
		}
		if ((articleList != null) && (articleList.size() > 0) && (mRequestMoreListId == 0) && (mArticleRequestListId == 0) && (NetworkUtils.hasValidNetwork(FeaturedActivity.this, false))) {
			long maxDate = System.currentTimeMillis();
			// currentTimeMillis is the cutoff only when the last element is null.
			if (articleList != null && articleList.size() > 0 && articleList.get(articleList.size() - 1) != null) {
				maxDate = CommonUtils.changeServerStringToLong(articleList.get(articleList.size() - 1).getPublishDate());
			}
			mRequestMoreListId = sendRequestFromServer(categoryCode, maxDate, mRequestMoreListId);

		}
	}

	/**
	 * When the new list differs by equals (that is, by contents), the old list object is cleared
	 * before the field is replaced. A list with equal contents is not cleared. Passing null clears
	 * the old list and stores null.
	 */
	public void setArticleList(ArrayList<ArticleInfo> articleList) {
		if (this.articleList != null) {
			if (!this.articleList.equals(articleList)) {
				this.articleList.clear();
			}
		}
		this.articleList = articleList;
	}

	public void addArticleList(ArrayList<ArticleInfo> articleList) {
		if (this.articleList != null) {
			// Appends in place to the current list object. When there is no list yet, the given
			// list is adopted as it is.
			this.articleList.addAll(articleList);
		} else {
			this.articleList = articleList;
		}
	}

	@Override
	public void onMessage(Message msg) {
		// Codes 504–508 are list and profile replies, and all go to notifyDataSetChanged. Codes
		// 509 and 510 are subscription replies. Within each handler, the request id tells the
		// kinds apart.
		switch (msg.what) {
			case 504:
				notifyDataSetChanged(msg);
				break;
			case 505:
				notifyDataSetChanged(msg);
				break;
			case 506:
				notifyDataSetChanged(msg);
				break;
			case 507:
				notifyDataSetChanged(msg);
				break;
			case 508:
				notifyDataSetChanged(msg);
				break;
			case 509:
				notityMySubscriptionStatus(msg);
				break;
			case 510:
				notityMySubscriptionStatus(msg);
				break;
			default:
				break;
		}
	}

	private void notityMySubscriptionStatus(Message msg) {
		// On STATUS_OK, code 4001 for a subscribe and 4002 for a cancel count as success together
		// with isSuc(). Other results roll the button back and show a failure toast.
		if (msg.arg1 == RPCClient.STATUS_OK) {
			if (msg.getData().getInt("id") == mSubscriptionRequestId) {
				mSubscriptionRequestId = 0;
				AddSubscriptionRes res = (AddSubscriptionRes) msg.obj;
				if (res != null && (res.isSuc() || res.getCode() == 4001)) {
					isCurrentSubscriptioned = true;
					controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTIONED);
					Toast.makeText(this, getString(R.string.str_activity_featured_subscription_sucess), Toast.LENGTH_LONG).show();
				} else {
					isCurrentSubscriptioned = false;
					controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTION);
					Toast.makeText(this, getString(R.string.str_activity_featured_subscription_fail), Toast.LENGTH_LONG).show();
				}

			} else if (msg.getData().getInt("id") == mSubscriptionCancelRequestId) {
				mSubscriptionCancelRequestId = 0;
				CancelSubscriptionRes res = (CancelSubscriptionRes) msg.obj;
				if (res != null && (res.isSuc() || res.getCode() == 4002)) {
					isCurrentSubscriptioned = false;
					controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTION);
					Toast.makeText(this, getString(R.string.str_activity_featured_subscription_cancel_sucess), Toast.LENGTH_LONG).show();
				} else {
					isCurrentSubscriptioned = true;
					controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTIONED);
					Toast.makeText(this, getString(R.string.str_activity_featured_subscription_cancel_fail), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// On a transport failure, the button returns to its state before the click and no
			// toast appears. isCurrentSubscriptioned was never changed, so it still matches the
			// button.
			if (msg.getData().getInt("id") == mSubscriptionRequestId) {
				mSubscriptionRequestId = 0;

				controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTION);
			} else if (msg.getData().getInt("id") == mSubscriptionCancelRequestId) {
				mSubscriptionCancelRequestId = 0;
				controlShowSubscriptionButton(SubscriptionButtonState.STATE_SUBSCRIPTIONED);
			}
		}
	}

	/**
	 * Routes each reply by request id to one of three kinds: first page (replaces the list), more
	 * (appends), or profile (shows and caches it, then requests articles). A successful reply
	 * always refreshes the adapter. A failed one clears the id and sets the footer state.
	 */
	private void notifyDataSetChanged(Message msg) {
		if (msg.arg1 == RPCClient.STATUS_OK) {
			// Featured Article List
			if (msg.getData().getInt("id") == mArticleRequestListId) {
				mArticleRequestListId = 0;

				if (mNeedShowArticle) {
					// Skipped when mNeedShowArticle is false, so a source whose profile could not
					// be loaded never shows articles.
					ArrayList<ArticleInfo> list = (ArrayList<ArticleInfo>) msg.obj;
					mFirstPageDone = true;
					setArticleList(list);
					mNoMysubData.setVisibility(View.GONE);
					// The text is set while the view is hidden. The empty branch below makes it
					// visible for category 1, or swaps the text for category 3.
					mNoMysubData.setText(getString(R.string.no_more_subscription));

					if (list != null && list.size() > 0) {
						if (isAdminArticle && mArticleChannel != null) {

							// The channel's history icon comes from the newest article by creation
							// date in this page.
							ArticleInfo articleInfo = CommonUtils.getMaxCreatDateArticleInfo(list);

							if (articleInfo != null) {
								mArticleChannel.setIco(articleInfo.getIco());
								mDataEngineContext.addArticleHistory(mArticleChannel);
							}
						}

						mNoMoreData = false;
					} else {
						mNoMoreData = true;
						if (categoryCode == 1) {
							mNoMysubData.setVisibility(View.VISIBLE);
						} else if (categoryCode == 3) {
							mNoMysubData.setText(getString(R.string.str_activity_featured_subscription_no_article_data));
							mNoMysubData.setVisibility(View.VISIBLE);
						}

						if (isAdminArticle) {
							// An admin channel that returns no articles is removed from its
							// article category in the engine.
							mDataEngineContext.deleteArticleChannelByAdminId(mArticleCategoryId, mArticleChannel.getAdminId());
						}
					}

				}
			} else if (msg.getData().getInt("id") == mRequestMoreListId) {
				// Article List
				ArrayList<ArticleInfo> list = (ArrayList<ArticleInfo>) msg.obj;
				// The id is cleared and the state reset first, so the footer can start the next
				// page after this refresh.
				mRequestMoreListId = 0;
				mLoadMoreState = Common.LoadMoreState.LOAD_MORE_COMPLETE;
				if (list != null && list.size() > 0) {
					addArticleList(list);
					mNoMoreData = false;
				} else {
					mNoMoreData = true;
				}

			} else if (msg.getData().getInt("id") == mArticleSourceProfileInfoRequestId) {
				mArticleSourceProfileInfoRequestId = 0;
				ArticleSourceProfileInfo profileInfo = (ArticleSourceProfileInfo) msg.obj;

				if (profileInfo != null) {
					mNeedShowArticle = true;
					setArticleSource(profileInfo);
					// The profile is stored in the engine's source cache: added when missing,
					// updated when present. mCacheSource is refreshed only in the update case.
					ArticleSourceProfileInfo source = mDataEngineContext.getArticleSource(profileInfo.getAdminId());
					if (source == null) {
						mDataEngineContext.addArticleSource(profileInfo);
					} else {
						mCacheSource = profileInfo;
						mDataEngineContext.updateArticleSource(profileInfo);
					}
				} else {
					// A null profile marks the list as ended, but the article request below still
					// goes out.
					mNoMoreData = true;
				}

				requestArticleList();

			}

			// Runs for any successful reply, including one that matched no pending id.
			mAdapter.notifyDataSetChanged();
		}
		else {
			if (msg.getData().getInt("id") == mArticleRequestListId) {
				mArticleRequestListId = 0;
				mFirstPageDone = true;

				setLoadMoreState(msg.arg1);
			} else if (msg.getData().getInt("id") == mRequestMoreListId) {
				mRequestMoreListId = 0;

				setLoadMoreState(msg.arg1);
			} else if (msg.getData().getInt("id") == mArticleSourceProfileInfoRequestId) {
				mArticleSourceProfileInfoRequestId = 0;
				// Without a cached profile, articles stay hidden. The message is
				// server-unavailable when the network is up, and the no-network view otherwise.
				if (mCacheSource == null) {
					mNeedShowArticle = false;
					if (NetworkUtils.hasValidNetwork(FeaturedActivity.this, false)) {
						mNoMysubData.setVisibility(View.VISIBLE);
						mNoMysubData.setText(getString(R.string.server_unavailable));
					} else {
						mNoNetwork.setVisibility(View.VISIBLE);
					}
				} else {
					requestArticleList();
					setLoadMoreState(msg.arg1);
				}

			}
			// Every failure clears the end-of-data flag, so the footer offers a retry instead of
			// "no more data".
			mNoMoreData = false;
		}
	}

	/**
	 * Both resulting states differ from COMPLETE, so the footer switches to its tap-to-retry
	 * message. The null check covers failures that arrive before the adapter exists.
	 */
	private void setLoadMoreState(int code) {
		// 202: server unavailable
		if (code == 202) {
			mLoadMoreState = Common.LoadMoreState.LOAD_MORE_SERVER_DOWN;
		} else {
			mLoadMoreState = Common.LoadMoreState.LOAD_MORE_FAILED;
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the two article-list requests are cancelled here, before the listener is
		// unregistered from the engine.
		if (mDataEngineContext != null) {
			if (mArticleRequestListId != 0) {
				mDataEngineContext.cancelRequest(mArticleRequestListId);
				mArticleRequestListId = 0;
			}
			if (mRequestMoreListId != 0) {
				mDataEngineContext.cancelRequest(mRequestMoreListId);
				mRequestMoreListId = 0;
			}
			mDataEngineContext.unregisterReceiver(this);
		}
		mAccountArr = null;
		mAccountManager = null;
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		mBroadcastReceiver = null;

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// The home/up button closes the activity instead of navigating to a parent.
		case android.R.id.home:
			// Handle the action bar home/up action.
			finish();
			break;
		default:
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	
	/**
	 * Turn Switcher to correspondingly show subscription button' state
	 **/
	public enum SubscriptionButtonState {
		STATE_SUBSCRIPTION_NO_CLICKABLE, // only be set for the time of
											// entering FeaturedActivity
		STATE_SUBSCRIPTION, STATE_SUBSCRIPTION_ING, STATE_SUBSCRIPTIONED, STATE_SUBSCRIPTION_CANCEL_ING, STATE_SUBSCRIPTION_CANCEL
	}

	/**
	 * The two in-progress states change only the text and disable clicks, keeping the previous
	 * background. The subscribed state draws a gray rectangle with a 1-pixel black border in code.
	 * A failure to set the background is only logged or ignored.
	 */
	private void controlShowSubscriptionButton(SubscriptionButtonState state) {
		switch (state) {
		case STATE_SUBSCRIPTION_NO_CLICKABLE:
			mFeaturedSubBtn.setText(getString(R.string.activity_category_featured_category_msubscription));
			try {
				mFeaturedSubBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
			} catch (Exception e) {
				Log.v("errorMsg", "controlShowSubscriptionButton.throws exception for mFeaturedSubBtn");
			}
			mFeaturedSubBtn.setClickable(false);
			break;
		case STATE_SUBSCRIPTION:
			mFeaturedSubBtn.setText(getString(R.string.activity_category_featured_category_msubscription));
			try {
				mFeaturedSubBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
			} catch (Exception e) {
				Log.v("errorMsg", "controlShowSubscriptionButton.throws exception for mFeaturedSubBtn");
			}
			mFeaturedSubBtn.setClickable(true);
			break;
		case STATE_SUBSCRIPTION_ING:
			mFeaturedSubBtn.setText(getString(R.string.activity_category_featured_category_msubscription_ing));
			mFeaturedSubBtn.setClickable(false);
			break;
		case STATE_SUBSCRIPTIONED:
			mFeaturedSubBtn.setText(getString(R.string.activity_category_featured_category_msubscriptioned));
			try {
				GradientDrawable drawable = new GradientDrawable();
				drawable.setShape(GradientDrawable.RECTANGLE);
				drawable.setStroke(1, Color.BLACK);
				drawable.setColor(Color.GRAY);
				mFeaturedSubBtn.setBackgroundDrawable(drawable);

			} catch (Exception e) {
			}
			mFeaturedSubBtn.setClickable(true);
			break;
		case STATE_SUBSCRIPTION_CANCEL_ING:
			mFeaturedSubBtn.setText(getString(R.string.activity_category_featured_category_msubscription_cancel_ing));
			mFeaturedSubBtn.setClickable(false);
			break;
		case STATE_SUBSCRIPTION_CANCEL:
			mFeaturedSubBtn.setText(getString(R.string.activity_category_featured_category_msubscription_cancel));
			mFeaturedSubBtn.setClickable(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ORDER:
			dialog = new CustomHoloLightDialog.Builder(this)
					.setIcon(R.drawable.logo_small)
					.setTitle(R.string.samsung_login_title)
					.setMessage(R.string.str_activity_featured_subscription_login_info)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							Log.d("MMMagazine", "click 'OK' on login dialog.");
							mmmLog.getlog("startLogin");
							// isNeedLogin is set in the same click, before any sign-in result can
							// arrive, so the later sign-in broadcast sends the subscription.
							goLogin();
							isNeedLogin = true;

						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Log.d("MMMagazine", "click 'CANCEL' on login dialog.");
							mmmLog.getlog("cancelLogin");
							isNeedLogin = false;
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * If the account app is not installed, its version stays null, the error is logged, and
	 * nothing else happens. With an account present, it requests an access token, either through
	 * an activity for result 2008 or through a broadcast whose reply is not handled in this class.
	 * With no account, it starts add-account for result 2004.
	 */
	private void goLogin() {
		String sAccountVersion = null;
		try {
			// The version name matters only as a presence check. It is never compared against a
			// minimum.
			PackageInfo pi = getPackageManager().getPackageInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
			sAccountVersion = pi.versionName;
		} catch (Exception e) {
			s_log.error("Your Device has no S Account App, please install 1.3.001 version at least.");
		}

		if (null != sAccountVersion) {
			mAccountArr = mAccountManager.getAccountsByType("com.osp.app.signin");
			if (mAccountArr.length > 0) {
				String clientId = "YOUR_CLIENT_ID";
				String clientSecret = "YOUR_CLIENT_SECRET";
				String mypackage = getPackageName();
				// Chooses between the activity-based token request and the older broadcast
				// request, depending on what the installed account app supports.
				if (CommonUtils.isSAccountSupportActivityInterface(FeaturedActivity.this)) {
					String[] additional = { "user_id", "birthday", "login_id", "login_id_type" };
					Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
					intent.putExtra("client_id", clientId);
					intent.putExtra("client_secret", clientSecret);
					intent.putExtra("mypackage", mypackage);
					intent.putExtra("OSP_VER", "OSP_02");
					intent.putExtra("MODE", "BACKGROUND");
					intent.putExtra("additional", additional);
					startActivityForResult(intent, 2008);
				} else {
					String[] additional = { "user_id", "birthday", "email_id" };
					Intent intent = new Intent("com.msc.action.ACCESSTOKEN_V02_REQUEST");
					intent.putExtra("client_id", clientId);
					intent.putExtra("client_secret", clientSecret);
					intent.putExtra("mypackage", mypackage);
					intent.putExtra("OSP_VER", "OSP_02");
					intent.putExtra("MODE", "BACKGROUND");
					intent.putExtra("additional", additional);
					sendBroadcast(intent);
				}
			} else {
				String clientId = "YOUR_CLIENT_ID";
				String clientSecret = "YOUR_CLIENT_SECRET";
				String mypackage = getPackageName();
				Intent signInIntent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
				signInIntent.putExtra("client_id", clientId);
				signInIntent.putExtra("client_secret", clientSecret);
				signInIntent.putExtra("mypackage", mypackage);
				signInIntent.putExtra("OSP_VER", "OSP_02");
				signInIntent.putExtra("MODE", "ADD_ACCOUNT");
				startActivityForResult(signInIntent, 2004);
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. After a successful add-account
		// (2004), goLogin runs again and now finds an account, so it asks for a token. A cancel
		// drops the waiting subscription.
		switch (requestCode) {
		case 2004:
			if (resultCode == -1) {
				goLogin();
			} else if (resultCode == 0) {
				isNeedLogin = false;
			}
			break;
		case 2008: // deal with the signin feedback
			if (resultCode == -1) {
				try {
					// A successful token result (2008) is rebroadcast to this package only. A null
					// data intent throws inside the try and is only printed.
					Intent loginIntent = new Intent("com.nortetec.action.SACCOUNT_ACCESS_TOKEN_DONE");
					loginIntent.setPackage(getPackageName());
					loginIntent.putExtra("result_code", -1);
					loginIntent.putExtra("access_token", data.getStringExtra("access_token"));
					loginIntent.putExtra("user_id", data.getStringExtra("user_id"));
					loginIntent.putExtra("birthday", data.getStringExtra("birthday"));
					loginIntent.putExtra("login_id", data.getStringExtra("login_id"));
					loginIntent.putExtra("login_id_type", data.getStringExtra("login_id_type"));
					sendBroadcast(loginIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		default:
			break;
		}
	}
}
