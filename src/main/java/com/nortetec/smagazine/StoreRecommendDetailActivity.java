/*
 * Lists the magazine issues of one recommendation cell and lets the user open each issue's store
 * page or start reading a downloaded copy. onCreate binds DownloadService, registers with
 * DataEngineContext, sends a detail-list request for the cell and shows any cached list at once.
 * The reply reaches onMessage, is matched by request id, and replaces the adapter's list, and
 * changeUIState then picks the loading, list or error view. Tapping a row opens
 * StoreDetailsActivity. Tapping its button checks the stored download record and either calls
 * openBook, which finds the issue folder and starts MagazineContentPageActivity, or opens the
 * store page. mSimpleBinder is shared state: it is set only once the service connects and is
 * passed to the download-queue calls, so it can still be null before then.
 */
package com.nortetec.smagazine;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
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
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.data.BigPageCache;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.engine.data.MagazineState;
import com.nortetec.smagazine.engine.data.SingleMagazineInfo;
import com.nortetec.smagazine.engine.res.GetSpecialRecommendDetailRes;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nortetec.smagazine.utils.NetworkUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implements OnMessageListener so that, after registerReceiver, DataEngineContext can deliver
 * request replies to onMessage.
 */
public class StoreRecommendDetailActivity extends BaseActivity implements
		DataEngineContext.OnMessageListener {
	/**
	 * Only these three values change the views in changeUIState; any other value leaves visibility
	 * untouched.
	 */
	private static final int DATA_STATE_ERROR = 2;
	private static final int DATA_STATE_HAVE_DATA = 1;
	private static final int DATA_STATE_LOADING = 0;
	private Logger s_log = Logger.getLogger(StoreRecommendDetailActivity.class);
	private DataEngineContext mDataEngineContext;
	private ServiceConnection mServiceConnection;
	/**
	 * Null until onServiceConnected runs, and passed as-is to addMagazineInTask and
	 * adjustTasksQueue in openBook.
	 */
	private DownloadService.SimpleBinder mSimpleBinder;
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
	private boolean isResumed = false;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ListView mListView;
	private View mLoadProgressBar;
	private TextView mNoDataView;
	/**
	 * The list on screen, first taken from the cache in onCreate and replaced by a matching reply;
	 * openMagazineDetail does nothing while it is null.
	 */
	private List<SingleMagazineInfo> mData;
	/**
	 * Cell whose issues are listed; it is also sent as the label of the download-click event.
	 */
	private int cellId;
	/**
	 * Id of the pending list request, with 0 meaning none; onMessage uses it to match replies and
	 * onDestroy to cancel an unfinished one.
	 */
	private int mRequestRecommendDetailListId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast relies on the service's binder being a SimpleBinder. updateObservers
				// runs here on the first connection and again in each onResume.
				mSimpleBinder = (DownloadService.SimpleBinder) service;
				if (mSimpleBinder != null) {
					mSimpleBinder.updateObservers();
				}
			}
		};

		// BIND_AUTO_CREATE creates the service if it is not running; the matching unbindService
		// call is in onDestroy.
		bindService(new Intent(this, DownloadService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE);

		mDataEngineContext = DataEngineContext
				.getInstance(StoreRecommendDetailActivity.this);
		if (mDataEngineContext != null) {
			// Without this registration onMessage never receives the reply to the request sent
			// below.
			mDataEngineContext.registerReceiver(this, this);
		}

		Intent intent = getIntent();
		if (intent != null) {
			// A positive cell_id selects the normal request; otherwise the id comes from
			// cell_id_from_ad and the ad request is sent. For example, cell_id 0 and
			// cell_id_from_ad 12 call requestSpecialRecommendDetailListFromAD(12), and it is sent
			// even when that id is also 0.
			cellId = intent.getIntExtra("cell_id", 0);
			if (cellId > 0) {
				mRequestRecommendDetailListId = mDataEngineContext
						.requestSpecialRecommendDetailList(cellId);
			} else {
				cellId = intent.getIntExtra("cell_id_from_ad", 0);
				mRequestRecommendDetailListId = mDataEngineContext
						.requestSpecialRecommendDetailListFromAD(cellId);
			}
		}

		// One options object serves every cover. resetViewBeforeLoading clears a recycled
		// ImageView so a reused row does not show the previous cover while the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();

		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_recommend_detail);
		mListView = (ListView) findViewById(R.id.magazine_list);
		mLoadProgressBar = findViewById(R.id.load_progress);
		mNoDataView = (TextView) findViewById(R.id.no_data);
		final ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.logo_small);
		actionBar.setTitle(R.string.title_recommend_detail);
		// The cached list goes through refreshMagazineListState, the same step applied to network
		// replies, so the button labels use the same item states either way.
		mData = mDataEngineContext.getSpecialRecommendDetailList(cellId);
		mData = mDataEngineContext.refreshMagazineListState(mData);

		// With no cached items the spinner shows until onMessage picks the data or error view.
		if (mData != null && mData.size() > 0) {
			changeUIState(DATA_STATE_HAVE_DATA, null);
		} else {
			changeUIState(DATA_STATE_LOADING, null);
		}

		// The adapter can receive a null list, because getCount reports 0 for null.
		mAdapter = new StoreDetailAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The home arrow enabled in onCreate closes the screen, and the item is still passed to
		// super.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unbinding matches the bindService call in onCreate.
		if (mServiceConnection != null) {
			unbindService(mServiceConnection);
		}

		if (mDataEngineContext != null) {
			// Cancelling an unfinished request and unregistering keep any late reply from reaching
			// this destroyed activity.
			if (mRequestRecommendDetailListId != 0) {
				mDataEngineContext.cancelRequest(mRequestRecommendDetailListId);
				mRequestRecommendDetailListId = 0;
			}
			mDataEngineContext.unregisterReceiver(this);
		}
		mDataEngineContext = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, which uses the same page name, so each visible
		// period is reported as one page view.
		TCAgent.onPause(this);
		TCAgent.onPageEnd(this,"杂志推荐详情页");
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		TCAgent.onPageStart(this,"杂志推荐详情页");
		isResumed = true;
		// Before the service connects the binder is null and this is skipped; onServiceConnected
		// then makes the first updateObservers call.
		if (mSimpleBinder != null) {
			mSimpleBinder.updateObservers();
		}
	}

	@Override
	public void onMessage(Message msg) {
		// Message codes 513 and 514 get the same handling, and every other code is ignored.
		switch (msg.what) {
		case 513:
		case 514:
			// A reply whose id differs from the pending one is dropped. Resetting the id to 0
			// marks the request done, so onDestroy will not cancel it.
			if (msg.getData().getInt("id") == mRequestRecommendDetailListId) {
				mRequestRecommendDetailListId = 0;
				// On success a non-null result list replaces mData. A null result or a null list
				// keeps the current mData, and the view is chosen from that.
				if (msg.arg1 == RPCClient.STATUS_OK) {
					GetSpecialRecommendDetailRes result = (GetSpecialRecommendDetailRes) msg.obj;
					if (null != result) {
						List<SingleMagazineInfo> magazineItems = result
								.getResult();
						if (null != magazineItems) {
							mData = magazineItems;
							if (mAdapter != null) {
								// State refresh and the adapter update run only once mAdapter
								// exists, which is set at the end of onCreate.
								mData = mDataEngineContext
										.refreshMagazineListState(mData);
								mAdapter.setDataList(mData);
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					// For example, a successful reply with an empty list leaves mData empty, so
					// the error view shows the no_data text.
					if (mData != null && mData.size() > 0) {
						changeUIState(DATA_STATE_HAVE_DATA, null);
					} else {
						changeUIState(
								DATA_STATE_ERROR,
								getResources().getString(R.string.no_data));
					}

				} else {

					// On failure a list already on screen stays visible. Only with nothing to show
					// is a message chosen: network error with a connection present gives
					// network_error_common, without one check_network, server error gives
					// server_unavailable, and any other status gives the try-later text.
					if (mData != null && mData.size() > 0) {
						changeUIState(DATA_STATE_HAVE_DATA, null);
					} else {
						if (msg.arg1 == RPCClient.STATUS_NETWORK_ERROR) {
							if (NetworkUtils.hasNetwork(this)) {
								changeUIState(DATA_STATE_ERROR, getResources()
										.getString(
												R.string.network_error_common));
							} else {
								changeUIState(DATA_STATE_ERROR, getResources()
										.getString(R.string.check_network));
							}
						} else if (msg.arg1 == RPCClient.STATUS_SERVER_ERROR) {
							changeUIState(DATA_STATE_ERROR, getResources()
									.getString(R.string.server_unavailable));
						} else {
							changeUIState(
									DATA_STATE_ERROR,
									getResources()
											.getString(
													R.string.server_unavailable_and_try_later));
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each state shows exactly one of spinner, list or message; tips is read only in the error
	 * state.
	 */
	private void changeUIState(int state, String tips) {
		switch (state) {
		case DATA_STATE_LOADING:
			mLoadProgressBar.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.GONE);
			break;
		case DATA_STATE_HAVE_DATA:
			mLoadProgressBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mNoDataView.setVisibility(View.GONE);
			break;
		case DATA_STATE_ERROR:
			mLoadProgressBar.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			mNoDataView.setText(tips);
			break;
		}

	}

	private StoreDetailAdapter mAdapter;

	/**
	 * Binds one row per SingleMagazineInfo, showing cover, title, issue line, description and a
	 * read or download button, and sends row and button taps to the store page or openBook.
	 */
	private class StoreDetailAdapter extends BaseAdapter {
		private List<SingleMagazineInfo> thisDataList;
		private Context mContext;
		/**
		 * Cover size is fixed at construction: screen width minus four store margins, divided by
		 * three, with height 1.3 times that. For example, 1080 px and a 10 px margin give
		 * (1080-40)/3 = 346 by (int)449.8 = 449.
		 */
		private int coverWidth, coverHeight;

		public StoreDetailAdapter(Context context, List<SingleMagazineInfo> list) {
			mContext = context;
			thisDataList = list;
			DisplayMetrics displayMetrics = mContext.getResources()
					.getDisplayMetrics();
			coverWidth = (displayMetrics.widthPixels - mContext.getResources()
					.getDimensionPixelOffset(R.dimen.fragment_store_margin) * 4) / 3;
			coverHeight = (int) (1.3f * coverWidth);
		}

		@Override
		public Object getItem(int position) {
			return thisDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replaces the list reference and refreshes the ListView at once.
		 */
		public void setDataList(List<SingleMagazineInfo> list) {
			this.thisDataList = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null or empty list counts as 0 rows, so getView is never asked for a row of a null
			// list.
			return (thisDataList == null || thisDataList.size() < 1) ? 0
					: thisDataList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled. The holder caches the child views, and the
			// cover's fixed size is set only at inflation because it never changes.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						StoreRecommendDetailActivity.this).inflate(
						R.layout.adapter_fragment_store_recommend_download,
						null);
				holder.cover = (ImageView) convertView.findViewById(R.id.iv);
				holder.magazineName = (TextView) convertView
						.findViewById(R.id.tv);
				holder.issueNumber = (TextView) convertView
						.findViewById(R.id.issue_number);
				holder.download = (Button) convertView
						.findViewById(R.id.download);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.cover.setLayoutParams(new RelativeLayout.LayoutParams(
						coverWidth, coverHeight));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SingleMagazineInfo middleMagazineInfo = thisDataList
					.get(position);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int screenWidth = dm.widthPixels;
			int ivWidth = screenWidth / 2;
			int ivHeight = screenWidth * 23 / 50;

			if (middleMagazineInfo != null) {
				// getValidImageUrl turns the stored cover value into the URL handed to
				// ImageLoader.
				String cover = CommonUtils.getValidImageUrl(
						StoreRecommendDetailActivity.this,
						middleMagazineInfo.getItemCover());
				mImageLoader.displayImage(cover, holder.cover, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// 加载失败时删除对应的缓存文件
								if (!TextUtils.isEmpty(imageUri)) {
									// The MD5-based name of the failed URI is what gets passed to
									// FileUtils.deleteFiles.
									String imageName = new Md5FileNameGenerator()
											.generate(imageUri);
									if (!TextUtils.isEmpty(imageName)) {
										FileUtils.deleteFiles(imageName);
									}
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				holder.magazineName.setText(middleMagazineInfo.getTitle());
				// The issue line is store_detail_title filled with year and issue. A type name is
				// appended after a space only when it is non-empty and the type is not 0, so type
				// 0 adds nothing even when a name is set.
				String issueNumberText = String
						.format(getString(R.string.store_detail_title),
								middleMagazineInfo.getItemYear(),
								middleMagazineInfo.getIssue());
				if (!TextUtils.isEmpty(middleMagazineInfo.getItemTypeName())
						&& middleMagazineInfo.getItemType() != 0) {
					issueNumberText += " "
							+ middleMagazineInfo.getItemTypeName();
				}
				holder.issueNumber.setText(issueNumberText);
				holder.content.setText(middleMagazineInfo.getItemDescription());

				// Items with state 9 or higher get the read label and all others the free-download
				// label; the state comes from refreshMagazineListState.
				if (middleMagazineInfo != null
						&& middleMagazineInfo.getCurrentState() >= 9) {
					holder.download.setText(mContext
							.getString(R.string.read_right_now));
				} else {
					holder.download.setText(mContext
							.getString(R.string.download_for_free));
				}
				// The button logs an event with cellId and the magazine name, then reads the
				// download record from the database by item id. The record's own state, not the
				// list item's, decides between openBook (9 or higher) and the store page.
				holder.download.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Map<String, String> kv =new HashMap<String, String>();
						kv.put("杂志名称", middleMagazineInfo.getMagazineName());
						TCAgent.onEvent(StoreRecommendDetailActivity.this,"推荐详情页_点击免费下载",String.valueOf(cellId),kv);
						BookShelfMagazine bsm = DataEngineContext
								.getInstance(mContext).getDownloadInfoFromDB(
										middleMagazineInfo.getItemId());

						if (bsm != null
								&& bsm.getCurrentState() >= 9) {
							openBook(bsm);
						} else {
							openMagazineDetail(middleMagazineInfo);
						}
					}
				});
				// A row tap opens the store page without the cover extra that openMagazineDetail
				// adds. It then writes a state record with flag 1 when none exists, when its view
				// flag is 0, or when compareTime of the publish date against the stored update
				// time returns above 0.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (middleMagazineInfo != null) {
							Log.i("MMMagazine",
									"clickMagazineInStoreRecommendDetailMagazineId:"
											+ middleMagazineInfo
													.getMagazineId() + ", Name:"
											+ middleMagazineInfo.getTitle());
							TCAgent.onEvent(
									StoreRecommendDetailActivity.this,
									"clickMagazineInStoreRecommendDetail",
									middleMagazineInfo.getMagazineName());
							Intent intent = new Intent(
									StoreRecommendDetailActivity.this,
									StoreDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("magazine_id",
									middleMagazineInfo.getMagazineId());
							bundle.putInt("item_id",
									middleMagazineInfo.getItemId());
							bundle.putString("magazine_title",
									middleMagazineInfo.getTitle());
							intent.putExtras(bundle);
							startActivity(intent);
				            MagazineState magazingState = mDataEngineContext.getMagazineState(middleMagazineInfo.getMagazineId());
				            if(magazingState == null || magazingState.getViewFlag() == 0 || CommonUtils.compareTime(middleMagazineInfo.getPublishDate(), magazingState.getUpdateTime()) > 0){
				                MagazineState state = new MagazineState(middleMagazineInfo.getMagazineId(), middleMagazineInfo.getPublishDate(), 1);
		                		mDataEngineContext.insertOrUpdateMagazineState(state);
				            }
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Opens StoreDetailsActivity with the ids, title and the resolved cover URL; nothing
		 * happens while mData is null.
		 */
		private void openMagazineDetail(SingleMagazineInfo magazineInfo) {
			if (mData != null) {
				TCAgent.onEvent(mContext, "clickMagazineInStore",
						magazineInfo.getTitle());
				Intent intent = new Intent(mContext, StoreDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("magazine_id", magazineInfo.getMagazineId());
				bundle.putInt("item_id", magazineInfo.getItemId());
				bundle.putString("magazine_title", magazineInfo.getTitle());

				String cover = CommonUtils.getValidImageUrl(mContext,
						magazineInfo.getItemCover());
				bundle.putString("magazine_cover", cover);

				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}

		/**
		 * Holds a row's child views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			private ImageView cover;
			private TextView magazineName;
			private TextView issueNumber;
			private TextView content;
			private Button download;
		};

		private void openBook(BookShelfMagazine bsm) {
			// The folder key is a separator, then FORMAL_CACHE_DIR, then magazineId_itemId;
			// magazine 7 and item 42 end in "7_42".
			String treeFileName = File.separator + Common.FORMAL_CACHE_DIR
					+ bsm.getMagazineId() + "_" + bsm.getItemId();
			// 记录的是外置SD卡，但当前读取不到外置SD卡时，重新加入下载任务
			String extSDCardStr = FileUtils.getExtSDCardPath(mContext);
			// When no external card path is found but the recorded file name contains "extSdCard",
			// the issue goes back into the download tasks and the reader is not opened.
			if (TextUtils.isEmpty(extSDCardStr) && bsm != null
					&& bsm.getFileName() != null
					&& bsm.getFileName().contains("extSdCard")
					&& treeFileName.contains(Common.FORMAL_CACHE_DIR)) {
				DataEngineContext.getInstance(mContext).addMagazineInTask(bsm,
						mSimpleBinder);
				return;
			}

			// Records whose state is not 9 and whose trial state is not 108 are passed to
			// adjustTasksQueue before the reader opens.
			if (bsm != null && bsm.getCurrentState() != 9
					&& bsm.getCurrentTrialState() != 108) {
				DataEngineContext.getInstance(mContext)
						.adjustTasksQueue(bsm, mSimpleBinder);
			}

			if (treeFileName != null && bsm != null) {
				// The page cache is cleared so the reader does not show pages left over from
				// another issue.
				BigPageCache.getInstance().clearCache();

				Intent intent = new Intent(mContext,
						MagazineContentPageActivity.class);
				// 根据记录的文件名确定书籍路径
				String books_Path = null;

				String extSDCard = FileUtils.getExtSDCardPath(mContext);

				if (treeFileName.contains(Common.FORMAL_CACHE_DIR)) {
					intent.putExtra("current_book_style", "Formal");
					// The root is picked from the recorded file name: the base path if the name
					// contains it, else the external card plus "/.SMagazine/", else the app's
					// files directory plus a separator.
					if (Common.getBasePath() != null
							&& bsm.getFileName().contains(
									Common.getBasePath())) {
						books_Path = Common.getBasePath();
					} else if (!TextUtils.isEmpty(extSDCard)
							&& bsm.getFileName().contains(extSDCard)) {
						books_Path = extSDCard + File.separator + ".SMagazine"
								+ File.separator;
					} else {
						books_Path = mContext.getFilesDir().getPath() + File.separator;
					}
				} else {
					intent.putExtra("current_book_style", "Sample");
					if (Common.getBasePath() != null
							&& bsm.getTrialFileName().contains(
									Common.getBasePath())) {
						books_Path = Common.getBasePath();
					} else if (!TextUtils.isEmpty(extSDCard)
							&& bsm.getTrialFileName().contains(extSDCard)) {
						books_Path = extSDCard + File.separator + ".SMagazine"
								+ File.separator;
					} else {
						books_Path = mContext.getFilesDir().getPath() + File.separator;
					}
				}

				// The leading separator is dropped because the last two roots already end with
				// one; for example the files root plus the key gives ".../files/" +
				// FORMAL_CACHE_DIR + "7_42".
				String relativeFolder = treeFileName;
				if (treeFileName.indexOf("/") == 0) {
					relativeFolder = treeFileName.substring(1);
				}

				String MixDir = books_Path + relativeFolder;
				// A missing folder or mix.xml shows a toast and writes the download record back,
				// and the reader is not started.
				if (!FileUtils.checkFolder(MixDir)
						|| !FileUtils.checkFile(MixDir + "/mix.xml")) {
					Toast.makeText(mContext,
							mContext.getString(R.string.magazine_can_not_find),
							Toast.LENGTH_LONG).show();
					DataEngineContext.getInstance(mContext)
							.updateOrInsertDownloadInfo(bsm);
					return;
				}

				// The online mix path is cut just after its last separator, so "a/b/mix.xml"
				// becomes "a/b/". With no separator lastIndexOf returns -1 and the root becomes an
				// empty string.
				String urlRoot = CommonUtils.getValidItemUrl(mContext,
						bsm.getOnlineMixPath());
				int lastIndex = urlRoot
						.lastIndexOf(File.separator.toCharArray()[0]);
				urlRoot = urlRoot.substring(0, lastIndex + 1);
				intent.putExtra("url_root", urlRoot);
				intent.putExtra("current_book_itemid", bsm.getItemId());
				intent.putExtra("current_book_magazineid", bsm.getMagazineId());
				intent.putExtra("current_book_title", bsm.getTitle());
				intent.putExtra("current_book_id", treeFileName);
				intent.putExtra("", treeFileName);
				intent.putExtra("current_book_path", books_Path);
				// 分享用的字符串：杂志名称、年份、期号
				String title = "";
				// The share text wraps the name in 《》 and appends the year with 年 and the issue
				// inside 第…期.
				title += "《" + bsm.getMagazineName() + "》";
				title += bsm.getItemYear() + "年";
				title += "第" + bsm.getIssue() + "期";
				intent.putExtra("current_share_content", title);
				// Pen support is enabled only when both the issue and the device report a value
				// above 0.
				boolean spen_enable = bsm.getIsSupportSpen() > 0
						&& Configs.getDeviceIsSupportSpen(mContext) > 0 ? true
						: false;

				intent.putExtra("current_book_spen_enable", spen_enable);
				intent.putExtra("current_book_use_wifi_download",
						Configs.getNetworkMode(mContext));
				// A non-empty H5 path is prefixed with the items server; otherwise an empty path
				// and type 3 are sent.
				if (!TextUtils.isEmpty(bsm.getH5Path())) {
					intent.putExtra("current_book_h5_path",
							Common.getItemsServer(mContext) + bsm.getH5Path());
					intent.putExtra("current_book_h5_type", bsm.getH5Type());
				} else {
					intent.putExtra("current_book_h5_path", "");
					intent.putExtra("current_book_h5_type", 3);
				}
				intent.putExtra("current_book_item_year", bsm.getItemYear());
				intent.putExtra("current_book_Issue", bsm.getIssue());

				((MixPlayerApplication) ((Activity) mContext).getApplication())
						.setOpenItemId(bsm.getItemId());
				((MixPlayerApplication) ((Activity) mContext).getApplication())
						.setMagazineName(bsm.getTitle());
				((MixPlayerApplication) ((Activity) mContext).getApplication())
						.setMagazineOpenTime(System.currentTimeMillis());
				Log.d("MMMagazine", "StoreDetails OpenBook ----> enterBook: itemId:"
						+ bsm.getItemId() + ",Title:" + bsm.getTitle()
						+ ", with page:" + bsm.curPageCount + ",in MagazineID:"
						+ bsm.MagazineId);
				Log.d("MMMagazine", "bsm.getIsSupportSpen() = " + bsm.getIsSupportSpen()
						+ ", getDeviceIsSupportSpen = "
						+ Configs.getDeviceIsSupportSpen(mContext));
				// The reader starts at the last read position, with no transition animation, and
				// is launched for a result with request code 2005.
				intent.putExtra("current_chapter", bsm.getLastReadPos());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				((Activity) mContext).startActivityForResult(intent, 2005);
			}
		}
	}
}
