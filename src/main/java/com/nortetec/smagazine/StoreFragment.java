/*
 * Runs the magazine store screen: an ad carousel as a list header, above one list row per category
 * (newest, special recommendations, download ranking), each row holding a grid of up to six
 * covers. onCreateView first shows the lists cached in DataEngineContext and, when a network is
 * present, issues one request per ad or category list and stores each returned request id.
 * onMessage accepts a response only if its bundle "id" matches the stored id, then fills the
 * shared lists and `data` map and re-feeds BaseStoreAdapter. A broadcast receiver reissues the
 * requests when the network returns, and autoGalleryHandler advances the carousel every five
 * seconds. Each magazine's viewed state is kept in MagazineState records through
 * DataEngineContext.
 */
package com.nortetec.smagazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.adapter.ADImageAdapter;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.AdInfo;
import com.nortetec.smagazine.engine.data.MagazineInfo;
import com.nortetec.smagazine.engine.data.MagazineState;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nortetec.smagazine.utils.NetworkUtils;
import com.nortetec.smagazine.widget.ADGuideGallery;
import com.nortetec.smagazine.widget.MagazineGridView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nortetec.smagazine.utils.SizedImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Store Fragment
 */
public class StoreFragment extends Fragment implements DataEngineContext.OnMessageListener {
	private Mci3MLogUtil m_log = Mci3MLogUtil.getLogger(StoreFragment.class);
	public LogInterface mmmLog = MixPlayerApplication.mmmLog;
	
	// Data Engine Context
	private DataEngineContext mDataEngineContext;

	// Request Ids
	private int mRequestAdsId = 0;
	/**
	 * Request ids use 0 to mean no request is outstanding. Each is set from the engine's return
	 * value, reset to 0 when its response arrives, and used to cancel the previous request before
	 * a new one is sent, so a late reply to a cancelled request is ignored.
	 */
	private int mRequestMagazineListId = 0;
	private int mRequestSpecialRecommendListId = 0;
	private int mRequestDownloadRankingListId = 0;

	// Views
	private ListView mListView;
	private RelativeLayout mAdViewRelativeLayout = null; // Ads view
	private ADGuideGallery mAdViewGallery = null; // Ads gallery
	private View mBgBanner = null; // Banner view
	private View mNoNetwork; // No network view

	// Data
	private List<AdInfo> mADList = new ArrayList<AdInfo>(); // AD list
	/**
	 * Keyed by the BaseStoreAdapter category constants 0, 1 and 2, which are also the list
	 * positions of the category rows.
	 */
	private Map<Integer,List<MagazineInfo>> data = new HashMap<Integer,List<MagazineInfo>>();
	private List<MagazineInfo> mMagazineList = new ArrayList<MagazineInfo>(); // 最新杂志
	private List<MagazineInfo> mRankingList = new ArrayList<MagazineInfo>(); // 下载排行榜
	private List<MagazineInfo> mSpecialRecommendList = new ArrayList<MagazineInfo>(); // 特别推荐
	private ADImageAdapter mAdDmageAdapter;
	private BaseStoreAdapter mStoreAdapter;
	private int mPadding = 20;//图片间距
	/**
	 * Index of the indicator dot currently drawn as selected; changePointView unselects this one
	 * before selecting the new one.
	 */
	private int positon = 0;
	/**
	 * Gallery position the next auto-advance message will select, one past the current selection.
	 */
	int gallerypisition = 0;

	/**
	 * Each category list is requested as 12 items starting from page 1, but BaseStoreAdapter shows
	 * at most the first 6.
	 */
	private static final int PAGE_SIZE = 12;
	private static final int PAGE_INDEX = 1;
	
	private LinearLayout pointLinear;
	
	private long mMagazineRequestTime = -1; // 最新杂志请求时间
	/**
	 * Starts true and is cleared by any matching newest, special or ranking response; an empty
	 * category row shows a spinner while it is true and a refresh tip once it is false.
	 */
	private boolean dataLoading = true;//是否正在加载

	// Load image options.
	private DisplayImageOptions options;
	
	//是否忙
	private boolean adapterIsBusy =false;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	/**
	 * A message with what == 1 selects the gallery position in its "pos" extra, but only while the
	 * fragment is visible. That selection fires onItemSelected, which posts the next message, so
	 * the carousel keeps advancing without a timer thread.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(StoreFragment.this.isVisible()){
					if (msg.getData() != null && mAdViewGallery != null) {
						int pos = msg.getData().getInt("pos");
						mAdViewGallery.setSelection(pos);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_section_store,
				container, false);
		
		// Covers are cached in memory and on disk, and the ImageView is cleared before loading so
		// a recycled grid cell does not briefly show the previous cover.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();
		
		mListView = (ListView) rootView.findViewById(R.id.magazines_list);
		// The ad carousel is inflated on its own and added as a list header, so it scrolls away
		// with the category rows.
		mAdViewRelativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_store_ad, null);
		mAdViewGallery =  (ADGuideGallery) mAdViewRelativeLayout.findViewById(R.id.id_store_adview);
		// 广告指示点
		pointLinear = (LinearLayout) mAdViewRelativeLayout.findViewById(R.id.id_store_adview_points);
		mAdViewGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Re-centres the carousel when it reaches either end of the adapter range.
						// With middle = Integer.MAX_VALUE/2 = 1073741823, middle + size - middle %
						// size is a multiple of size, so position 0 jumps to an item with index 0
						// mod size; for 3 ads 1073741823 % 3 = 0, giving 1073741826. The branch
						// for position size*2-1 adds one more, landing on index 1 mod size
						// (1073741827 for 3 ads).
						if (position == 0) {
							int middlePos = Integer.MAX_VALUE/2;
							int count = mADList.size()-(middlePos%mADList.size());
							mAdViewGallery.setSelection(Integer.MAX_VALUE/2+count);
						} else if ((mADList.size() * 2 - 1) == position) {
							int middlePos = Integer.MAX_VALUE/2;
							int count = mADList.size()-(middlePos%mADList.size()-1);
							mAdViewGallery.setSelection(Integer.MAX_VALUE/2+count);
						}

						// Dots exist only when there is more than one ad; position % size maps the
						// endless gallery position to the ad index.
						if(mADList.size()>1){
							changePointView(position%mADList.size());
						}
						
						// Each selection, manual or automatic, clears any pending advance and
						// schedules the next one 5000 ms later, so only one advance is pending at
						// a time.
						try {// 每隔5秒切换图片
							gallerypisition = mAdViewGallery.getSelectedItemPosition()+1;
							Message msg = new Message();
							Bundle date = new Bundle();
							date.putInt("pos", gallerypisition);
							msg.setData(date);
							msg.what = 1;
							autoGalleryHandler.removeMessages(1);
							autoGalleryHandler.sendMessageDelayed(msg, 5000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		
		mAdDmageAdapter = new ADImageAdapter(mADList, getActivity());
		// Starts the auto-advance cycle once the ad adapter reports its images downloaded.
		// onItemSelected only schedules an advance after a selection has happened.
		mAdDmageAdapter.setImageDownLoadComplete(new ADImageAdapter.onImageDownLoadComplete() {
			
			@Override
			public void onComplete() {
				try {// 每隔5秒切换图片
					gallerypisition = mAdViewGallery.getSelectedItemPosition()+1;
					Message msg = new Message();
					Bundle date = new Bundle();
					date.putInt("pos", gallerypisition);
					msg.setData(date);
					msg.what = 1;
					autoGalleryHandler.sendMessageDelayed(msg, 5000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}); 
		
		// Intercepts gallery touches to tell a tap from a swipe. A tap opens the selected ad.
		// Other events go to the gallery only when there are at least two ads, so a single ad
		// cannot be swiped, and true is returned so they are consumed here.
		mAdViewGallery
		.setOnTouchListener(new View.OnTouchListener() {
			float downX, downY; // 笔下时的位置
			long downTime = 0; // 笔下的时间

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Each ACTION_DOWN begins a new gesture, so its origin and time are stored
					// and later events are measured from where that gesture began.
					if (downTime == 0
							|| event.getDownTime() != downTime) {
						downX = event.getX();
						downY = event.getY();
						downTime = event.getDownTime();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// 松开笔时判断一个轻触或者无效滑动
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// A tap moves under 10 px on each axis within 300 ms: down at (100, 50)
						// and up at (105, 52) after 200 ms opens the ad, but the same movement
						// after 350 ms does not.
						if ((Math.abs(event.getX() - downX) < 10)
								&& (Math.abs(event.getY() - downY) < 10)
								&& (event.getEventTime() - downTime) < 300) {
							// clickBanner
							onADClick();
							return false;
						}
					}
				}
				if (mAdViewGallery != null && mADList != null && mADList.size() > 1) {
					mAdViewGallery.onTouchEvent(event);
				}
				return true;
			}
		});
		// The adapter is set after the listeners so the first selection event reaches
		// onItemSelected.
		mAdViewGallery.setAdapter(mAdDmageAdapter);
		
		mBgBanner = mAdViewRelativeLayout.findViewById(R.id.bg_banner);
		mListView.addHeaderView(mAdViewRelativeLayout);
		
		mNoNetwork = rootView.findViewById(R.id.no_network);
		// The engine is a shared instance; its cached lists are read first so the screen shows
		// earlier data before any network reply.
		mDataEngineContext = DataEngineContext.getInstance(getActivity());
		
		// mADList is replaced by the engine's cached list, so the ad adapter, built with the
		// earlier empty list, is re-pointed with setDataList.
		mADList = mDataEngineContext.getStoreRecommendations();
		if(mADList != null && mADList.size() > 0) {
			mAdDmageAdapter.setDataList(mADList);
			mAdDmageAdapter.notifyDataSetChanged();
			mBgBanner.setVisibility(View.GONE);
			
			// Rebuilds the indicator dots: one per ad, the first drawn as selected, and added to
			// the layout only when there are at least two ads.
			pointLinear.removeAllViews();
			if(mADList.size() <= 1) {
				pointLinear.setVisibility(View.GONE);
			} else {
				pointLinear.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < mADList.size(); i++) {
				ImageView pointView = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 10, 0);
				pointView
						.setLayoutParams(layoutParams);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.dot_selected);
				} else {
					pointView
							.setBackgroundResource(R.drawable.dot_unselected);
				}
				if(mADList.size()>1){
					pointLinear.addView(pointView);
				}
				mAdViewGallery.setSelection(0);
			}// end of for
		}
 		// Magazine list first page
		mMagazineList = mDataEngineContext.getMagazineInfos();
		// The newest list was read just above; these three lists become the values of `data` under
		// their category keys.
		mSpecialRecommendList = mDataEngineContext.getSpecialRecommendMagazineInfos();
		mRankingList = mDataEngineContext.getDownLoadRankingInfos();

		data.put(BaseStoreAdapter.MAGAZINE_CATEGORY_NEW, mMagazineList);
		data.put(BaseStoreAdapter.MAGAZINE_CATEGORY_SPECIAL_RECOMMEND, mSpecialRecommendList);
		data.put(BaseStoreAdapter.MAGAZINE_CATEGORY_DOWNLOAD, mRankingList);
		
		// The adapter trims every category to six items through getLastDataByNum.
		mStoreAdapter = new BaseStoreAdapter(data);
		mListView.setAdapter(mStoreAdapter);
		
		// With a network, each of the four requests cancels any outstanding one and stores its new
		// id. Without one, the no-network view appears only if neither newest magazines nor ads
		// were cached.
		if (NetworkUtils.hasValidNetwork(getActivity(), false)) {	
			//请求广告数据
			if (mRequestAdsId != 0) {
				mDataEngineContext.cancelRequest(mRequestAdsId);
			}
			mRequestAdsId = mDataEngineContext.requestStoreRecommendations();
			
			// 各个类别杂志第一页
			if (mRequestMagazineListId != 0) {
				mDataEngineContext.cancelRequest(mRequestMagazineListId);
			}
			mRequestMagazineListId = mDataEngineContext.requestMagazineList(PAGE_INDEX, PAGE_SIZE,0);
			if (mRequestDownloadRankingListId != 0) {
				mDataEngineContext.cancelRequest(mRequestDownloadRankingListId);
			}
			mRequestDownloadRankingListId = mDataEngineContext.requestDownloadRankingList(PAGE_SIZE, 0);
			if (mRequestSpecialRecommendListId != 0) {
				mDataEngineContext.cancelRequest(mRequestSpecialRecommendListId);
			}
			mRequestSpecialRecommendListId = mDataEngineContext.requestSpecialRecommendList();
		} else {
			if (((mMagazineList == null || mMagazineList.isEmpty())
					&& (mADList == null || mADList.isEmpty()))) {
				mNoNetwork.setVisibility(View.VISIBLE);
			}
		}

		// Replaces the default padding of 20 with the dimension resource value in pixels.
		mPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_store_padding);
		
		// Registers this fragment for engine callbacks, which arrive in onMessage; onDestroyView
		// unregisters it.
		if(mDataEngineContext!=null)
			mDataEngineContext.registerReceiver(this,this);

		// The receiver is registered with NetworkStateReceiver.NETWORK_STATE_PERMISSION, so only
		// broadcasters holding that permission can deliver the network change action.
		if (mReceiver != null) {
			IntentFilter filter = new IntentFilter("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE");
			getActivity().registerReceiver(mReceiver, filter, NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);
		}
		return rootView;
	}

	/**
	 * Tears down in the reverse order of onCreateView: pending carousel advances, the network
	 * receiver, outstanding requests, then the engine listener and the ad adapter's resources.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears pending auto-advance messages so none selects a position in a gallery whose view
		// is gone.
		autoGalleryHandler.removeCallbacksAndMessages(null);
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		// Cancels the ad, newest-list and ranking requests and resets their ids to 0 before
		// dropping the engine listener.
		if (mDataEngineContext != null) {
			if (mRequestAdsId != 0) {
				mDataEngineContext.cancelRequest(mRequestAdsId);
				mRequestAdsId = 0;
			}
			if (mRequestMagazineListId != 0) {
				mDataEngineContext.cancelRequest(mRequestMagazineListId);
				mRequestMagazineListId = 0;
			}
			if (mRequestDownloadRankingListId != 0) {
				mDataEngineContext.cancelRequest(mRequestDownloadRankingListId);
				mRequestDownloadRankingListId = 0;
			}
			
			mDataEngineContext.unregisterReceiver(this);
		}
		
		if (mAdDmageAdapter != null) {
			mAdDmageAdapter.releaseResource();
		}
	}

	// 切换点的背景
	public void changePointView(int cur){
		// Moves the selected look from dot `positon` to dot `cur`, and updates `positon` only when
		// both children exist; an out-of-range `cur` leaves the dots unchanged.
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if(view!=null&&curView!=null){
			ImageView pointView=(ImageView)view;
			ImageView curPointView=(ImageView)curView;
			pointView.setBackgroundResource(R.drawable.dot_unselected);
			curPointView.setBackgroundResource(R.drawable.dot_selected);
			positon = cur;
		}
	}

	/**
	 * Opens the ad under the carousel. It does nothing with no ads and shows a toast without a
	 * network. Otherwise it logs the click, reports it to the engine, and dispatches on the ad
	 * type: 0 or 1 opens the magazine details, 2 opens the payment page for the ad's URL, 3 starts
	 * the VIP invite, and any other type does nothing.
	 */
	private void onADClick() {
		if(null == mADList || mADList.size() == 0) {
			return;
		}
		
		if (!NetworkUtils.hasValidNetwork(getActivity(), false)) {
			Toast.makeText(getActivity(), getString(R.string.check_network),
					Toast.LENGTH_SHORT).show();
		} else {
			// The gallery position is reduced modulo the ad count: with 3 ads, position 1073741826
			// gives index 0.
			AdInfo adlistitem = mADList.get(mAdViewGallery.getSelectedItemPosition()%mADList.size());
			Log.i("MMMagazine", "clickBanner.ID: " + adlistitem.getRecommendId() + ", Type: " + adlistitem.getType() );
			mmmLog.getlog("clickBanner", adlistitem.getRecommendId()+"");
			if(null != mDataEngineContext) mDataEngineContext.postClickBanner(adlistitem.getRecommendId());
			switch (adlistitem.getType()) {
			case 0:
			case 1:
			{
				Intent intent = new Intent(getActivity(),
						StoreDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("magazine_id",
						adlistitem.getMagazineId());
				bundle.putSerializable("item_id", adlistitem.getItemId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
				break;
			case 2:
			{
				// The URL is opened only when it is non-null, non-empty and not "#".
				String url = adlistitem.getURL();
				if(url != null && !url.isEmpty() && !url.equals("#")) {
					Intent intent = new Intent(getActivity(),
							PaymentActivity.class);
					intent.putExtra("payment_url", url);
					startActivity(intent);
					Log.d("MMMagazine", "clickLink from AD. url: " + url);
					mmmLog.getlog("clickLink", url);
				}
			}
				break;
			// Casts the host activity to MainActivity, so this type is only handled when the
			// fragment is hosted there.
			case 3:
			{
				((MainActivity) getActivity()).vipInvite();
				Log.d("MMMagazine", "clickInvite in AD. vip invite");
				mmmLog.getlog("clickInvite");
			}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Reissues all four requests, cancelling any outstanding ones first. It relies on
	 * mDataEngineContext having been set in onCreateView.
	 */
	public void refresh() {
		if (mRequestAdsId != 0) {
			mDataEngineContext.cancelRequest(mRequestAdsId);
		}
		mRequestAdsId = mDataEngineContext.requestStoreRecommendations();
		
		if (mRequestMagazineListId != 0) {
			mDataEngineContext.cancelRequest(mRequestMagazineListId);
		}
		mRequestMagazineListId = mDataEngineContext.requestMagazineList(PAGE_INDEX, PAGE_SIZE, 0);
		if (mRequestDownloadRankingListId != 0) {
			mDataEngineContext.cancelRequest(mRequestDownloadRankingListId);
		}
		mRequestDownloadRankingListId = mDataEngineContext.requestDownloadRankingList(PAGE_SIZE, 0);
		if (mRequestSpecialRecommendListId != 0) {
			mDataEngineContext.cancelRequest(mRequestSpecialRecommendListId);
		}
		mRequestSpecialRecommendListId = mDataEngineContext.requestSpecialRecommendList();
	}
	
	/**
	 * Re-reads the engine's cached lists into the adapter, reissues the ad request when
	 * CommonUtils.isLeaveStoreHalfAnHour returns true, and recomputes the viewed flag of the
	 * newest magazines.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(mStoreAdapter != null) {
			mMagazineList = mDataEngineContext.getMagazineInfos();
			mRankingList = mDataEngineContext.getDownLoadRankingInfos();
			mSpecialRecommendList = mDataEngineContext.getSpecialRecommendMagazineInfos();

			data.put(BaseStoreAdapter.MAGAZINE_CATEGORY_NEW, mMagazineList);
			data.put(BaseStoreAdapter.MAGAZINE_CATEGORY_DOWNLOAD, mRankingList);
			data.put(BaseStoreAdapter.MAGAZINE_CATEGORY_SPECIAL_RECOMMEND, mSpecialRecommendList);

			mStoreAdapter.setDataList(data);
			mStoreAdapter.notifyDataSetChanged();
		}
		
		if(CommonUtils.isLeaveStoreHalfAnHour(getActivity())) {
			// onCreate() -> onResume()，也会调用到这里，所以判断Context是否为空
			if(null == mDataEngineContext) mDataEngineContext = DataEngineContext.getInstance(getActivity());
			if(mRequestAdsId != 0) mDataEngineContext.cancelRequest(mRequestAdsId);
			mRequestAdsId = mDataEngineContext.requestStoreRecommendations();
		}
		
		// Only magazines with getIsNew() > 0 are checked. One counts as viewed if its stored state
		// has a view flag > 0 and compareTime(updateTime, publishDate) >= 0; the stored update
		// time is then set to the publish date. Otherwise it is unviewed and a fresh state with
		// flag 0 is written. Magazines not marked new are always viewed, and no state is written
		// for them.
		if(mMagazineList != null && !mMagazineList.isEmpty()) {
			for(MagazineInfo magazine : mMagazineList) {
				if(magazine != null) {
					if(magazine.getIsNew() > 0) {
						MagazineState magazineState = mDataEngineContext.getMagazineState(magazine.getMagazineId());
						if(magazineState != null) {
							if(CommonUtils.compareTime(magazineState.getUpdateTime(), magazine.getPublishDate()) >= 0) {
								if(magazineState.getViewFlag()>0) {
									magazine.setViewed(true);
									magazineState.setUpdateTime(magazine.getPublishDate());
								} else {
									magazine.setViewed(false);
									magazineState = new MagazineState(magazine.getMagazineId(), magazine.getPublishDate(), 0);
								}
							} else {
								magazine.setViewed(false);
								magazineState = new MagazineState(magazine.getMagazineId(), magazine.getPublishDate(), 0);
							}
						} else {
							magazine.setViewed(false);
							magazineState = new MagazineState(magazine.getMagazineId(), magazine.getPublishDate(), 0);
						}
						mDataEngineContext.insertOrUpdateMagazineState(magazineState);
					} else {
						magazine.setViewed(true);
					}
				}
			}
		}
	}
	
	/**
	 * Records the time the store was left whenever the fragment pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Configs.saveLeaveStoreTime(getActivity());
	}
	
	/**
	 * Dispatches engine replies by `what`: 102 ads, 103 newest magazines, 131 special
	 * recommendations, 126 download ranking. Each case acts only when the bundle "id" matches the
	 * stored request id, then resets that id to 0.
	 */
	@Override
	public void onMessage(Message msg) {
		switch(msg.what) {
		// ads:
		// arg1 = 1-ok
		// obj = List<AdInfo>
		case 102:
		{
			if (msg.getData().getInt("id") == mRequestAdsId) {
				mRequestAdsId = 0;
				if(msg.arg1 == RPCClient.STATUS_OK) {
					@SuppressWarnings("unchecked")
					ArrayList<AdInfo> list = (ArrayList<AdInfo>) msg.obj;
					// An empty or missing ad list clears the ads, shows the placeholder banner,
					// removes the dots and stops here.
					if(list == null || list.size() < 1) {
						if(null == mADList) mADList = new ArrayList<AdInfo>();
						mADList.clear();
						mBgBanner.setVisibility(View.VISIBLE);
						
						mAdDmageAdapter.setDataList(mADList);
						mAdDmageAdapter.notifyDataSetChanged();
						pointLinear.removeAllViews();
						return;
					}
					
					if(null == mADList) mADList = new ArrayList<AdInfo>();
					mADList.clear();
					mADList.addAll(list);
					mBgBanner.setVisibility(View.GONE);

					mAdDmageAdapter.setDataList(mADList);
					mAdDmageAdapter.notifyDataSetChanged();
					
					// Starts the carousel at a multiple of the ad count near Integer.MAX_VALUE/2,
					// the first ad with room to scroll both ways, then rebuilds the dots.
					if (mADList.size() > 0) {
						int middlePos = Integer.MAX_VALUE/2;
						int count = mADList.size()-(middlePos%mADList.size());
						mAdViewGallery.setSelection(Integer.MAX_VALUE/2+count);
						
						pointLinear.removeAllViews();
						// The dots are rebuilt with the first one selected, so the selected-dot
						// index starts again at 0.
						positon = 0;
						if(mADList.size() <= 1) {
							pointLinear.setVisibility(View.GONE);
						} else {
							pointLinear.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < mADList.size(); i++) {
							ImageView pointView = new ImageView(getActivity());
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.setMargins(0, 0, 10, 0);
							pointView.setLayoutParams(layoutParams);
							if (i == 0) {
								pointView.setBackgroundResource(R.drawable.dot_selected);
							} else {
								pointView
										.setBackgroundResource(R.drawable.dot_unselected);
							}
							if(mADList.size()>1){
								pointLinear.addView(pointView);
							}
							mAdViewGallery.setSelection(0);
						}// end of for
					}
					
				}
			}
		}
			break;
		// postMagazineList: 最新杂志
		case 103: {
			// Replaces the newest list in place. Each non-null magazine's viewed flag is worked
			// out as in onResume and then saved with view flag 1 if viewed, else 0, including
			// magazines not marked new. On failure the adapter is only redrawn, and because
			// dataLoading is now false, an empty newest row shows the refresh tip.
			if(msg.getData().getInt("id") == mRequestMagazineListId) {
				mRequestMagazineListId = 0;
				dataLoading = false;
				if(msg.arg1 == RPCClient.STATUS_OK) {
					@SuppressWarnings("unchecked")
					ArrayList<MagazineInfo> list = (ArrayList<MagazineInfo>) msg.obj;
					if(mMagazineList == null) {
						mMagazineList = new ArrayList<MagazineInfo>();
					}
					mMagazineList.clear();
					if (list != null && list.size() > 0) {
						
						for(MagazineInfo magazine : list) {
							if(magazine != null) {
								if(magazine.getIsNew() > 0) {
									MagazineState magazineState = mDataEngineContext.getMagazineState(magazine.getMagazineId());
									if(magazineState != null) {
										if(CommonUtils.compareTime(magazineState.getUpdateTime(), magazine.getPublishDate()) >= 0) {
											if(magazineState.getViewFlag()> 0) {
												magazine.setViewed(true);
											} else {
												magazine.setViewed(false);
											}
										} else {
											magazine.setViewed(false);
										}
									} else {
										magazine.setViewed(false);
									}
								} else {
									magazine.setViewed(true);
								}
								// For example, a magazine with getIsNew() == 0 is marked viewed
								// above and stored with view flag 1.
								MagazineState magazineState = new MagazineState(magazine.getMagazineId(), magazine.getPublishDate(), (magazine.isViewed()?1:0));
								mDataEngineContext.insertOrUpdateMagazineState(magazineState);
							}
						}
						
						mMagazineList.addAll(list);
					}
					// The list is stored even when empty, so the row switches from the spinner to
					// the refresh tip.
					data.put(BaseStoreAdapter.MAGAZINE_CATEGORY_NEW, mMagazineList);
					
					mStoreAdapter.setDataList(data);
					mStoreAdapter.notifyDataSetChanged();
					
				} else {
					// No data changes on failure; the redraw lets empty rows show the refresh tip
					// now that dataLoading is false.
					if(mStoreAdapter != null) {
						mStoreAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		break;
	// 特别推荐
	case 131: {
		if (msg.getData().getInt("id") == mRequestSpecialRecommendListId) {
			mRequestSpecialRecommendListId = 0;
			dataLoading = false;
			if(msg.arg1 == RPCClient.STATUS_OK) {
				@SuppressWarnings("unchecked")
				ArrayList<MagazineInfo> list = (ArrayList<MagazineInfo>) msg.obj;
				if(mSpecialRecommendList == null) mSpecialRecommendList = new ArrayList<MagazineInfo>();
				mSpecialRecommendList.clear();
				// Only a non-empty result updates the map and redraws; an empty result clears the
				// list but does not re-feed or redraw the adapter here.
				if(list != null && list.size()> 0){
					mSpecialRecommendList.addAll(list);

					data.put(BaseStoreAdapter.MAGAZINE_CATEGORY_SPECIAL_RECOMMEND, mSpecialRecommendList);
					
					mStoreAdapter.setDataList(data);
					mStoreAdapter.notifyDataSetChanged();
				}
			} else {
				if(mStoreAdapter != null) {
					mStoreAdapter.notifyDataSetChanged();
				}
			}
		}
	}
			break;
		// 下载排行榜
		case 126: {
			if (msg.getData().getInt("id") == mRequestDownloadRankingListId) {
				mRequestDownloadRankingListId = 0;
				dataLoading = false;
				if(msg.arg1 == RPCClient.STATUS_OK) {
					@SuppressWarnings("unchecked")
					ArrayList<MagazineInfo> list = (ArrayList<MagazineInfo>) msg.obj;
					if(mRankingList == null) mRankingList = new ArrayList<MagazineInfo>();
					mRankingList.clear();
					if(list != null && list.size()> 0){
						mRankingList.addAll(list);
					}
					// The ranking list is stored and redrawn even when empty, as for the newest
					// list.
					data.put(BaseStoreAdapter.MAGAZINE_CATEGORY_DOWNLOAD, mRankingList);
					
					mStoreAdapter.setDataList(data);
					mStoreAdapter.notifyDataSetChanged();
					
				} else {
					if(mStoreAdapter != null) {
						mStoreAdapter.notifyDataSetChanged();
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}

	//首页点击
	public void onHomeClicked(){
		// Scrolls back to the top, where the ad header sits.
		if(mListView != null){
			mListView.setSelection(0);
		}
	}

	// 每个类别最多取前 num 条数据
	public Map<Integer,List<MagazineInfo>> getLastDataByNum(int num,Map<Integer,List<MagazineInfo>> data){
		// Builds a new map with the same keys. A list of at least `num` items is replaced by a new
		// list of its first `num` items, a shorter list is put in as the same object, and a null
		// value stays null. With num = 6, a 12-item list becomes a new 6-item list and a 4-item
		// list is kept as is.
		Map<Integer,List<MagazineInfo>> tempData = new HashMap<Integer,List<MagazineInfo>>();
		if(data != null) {
			for(Map.Entry<Integer,List<MagazineInfo>>entry: data.entrySet()){
				List<MagazineInfo> listData = entry.getValue();
				if(listData != null) {
					if(listData.size() >= num) {
						List<MagazineInfo> tempListData = new ArrayList<MagazineInfo>();
						for(int i = 0; i < num; i++) {
							MagazineInfo magazineInfo =  listData.get(i);
							tempListData.add(magazineInfo);
						}
						tempData.put(entry.getKey(), tempListData);
					} else{
						tempData.put(entry.getKey(), listData);
					}
				}else{
					tempData.put(entry.getKey(), null);
				}
				
			}
		}
		return tempData;
	}

	//设置广播
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		// On the network change action, any state other than 0 triggers a check; a missing extra
		// defaults to -1, which also counts. If the network is usable, the no-network view is
		// hidden and all four requests are reissued, each cancelling its outstanding predecessor.
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE")){
				int state = intent.getIntExtra("network_state", -1);
				if(state != 0) {
					if (NetworkUtils.hasValidNetwork(getActivity(), true)) {
						mNoNetwork.setVisibility(View.GONE);
						
						if(mRequestAdsId != 0) {
							mDataEngineContext.cancelRequest(mRequestAdsId);
						}
						mRequestAdsId = mDataEngineContext.requestStoreRecommendations();
						
						if (mRequestMagazineListId != 0) {
							mDataEngineContext.cancelRequest(mRequestMagazineListId);
						}
						mRequestMagazineListId = mDataEngineContext.requestMagazineList(PAGE_INDEX, PAGE_SIZE,0);
						if (mRequestDownloadRankingListId != 0) {
							mDataEngineContext.cancelRequest(mRequestDownloadRankingListId);
						}
						mRequestDownloadRankingListId = mDataEngineContext.requestDownloadRankingList(PAGE_SIZE, 0);
						if (mRequestSpecialRecommendListId != 0) {
							mDataEngineContext.cancelRequest(mRequestSpecialRecommendListId);
						}
						mRequestSpecialRecommendListId = mDataEngineContext.requestSpecialRecommendList();
					}
				}
			}
		}
	};
	
	/**
	 * Views of one category row, cached on the row view so recycled rows skip findViewById.
	 */
	private class BaseStoreAdapterViewHolder {
		private TextView categoryTv;
		private TextView moreTv;
		private FrameLayout fl;
		private FrameLayout loadMoreFl;
		private View dataLoading;
		private TextView refashTips;
		private MagazineGridView magazineGridView;
	}
	
	// 综合适配器
	private class BaseStoreAdapter extends BaseAdapter {

		/**
		 * The category keys double as list positions: row 0 is newest, row 1 special
		 * recommendations, row 2 download ranking.
		 */
		private static final int MAGAZINE_CATEGORY_NEW = 0;

		private static final int MAGAZINE_CATEGORY_SPECIAL_RECOMMEND = 1;

		private static final int MAGAZINE_CATEGORY_DOWNLOAD = 2;
		Map<Integer,List<MagazineInfo>> thisData;
		/**
		 * Every list is trimmed to six entries, so a category grid never holds more than six
		 * covers.
		 */
		public void setDataList(Map<Integer,List<MagazineInfo>> data){
			this.thisData = getLastDataByNum(6, data);
		}
		
		public BaseStoreAdapter(Map<Integer,List<MagazineInfo>> data){
			this.thisData = getLastDataByNum(6, data);
		}
		
		/**
		 * One row per map entry, three in practice since onCreateView fills all three keys.
		 */
		@Override
		public int getCount() {
			return (thisData == null||thisData.size()<=0) ? 0: thisData.size();
		}
		
		@Override
		public Object getItem(int position) {
			// The position is used directly as the category key into the map.
			return thisData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			List<MagazineInfo> data = thisData.get(position);
			BaseStoreAdapterViewHolder holder;
			if(convertView == null){
				holder = new BaseStoreAdapterViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_fragment_store_new, null);
				
				holder.categoryTv = (TextView) convertView.findViewById(R.id.id_adapter_fragment_store_new_category_name);
				holder.moreTv = (TextView) convertView.findViewById(R.id.id_adapter_fragment_store_new_more);
				holder.fl = (FrameLayout) convertView.findViewById(R.id.id_adapter_fragment_store_new_loadmore_fl);//需要隐藏的布局
				holder.loadMoreFl = (FrameLayout) convertView.findViewById(R.id.id_adapter_fragment_store_new_loadmore);
				holder.dataLoading = convertView.findViewById(R.id.id_adapter_fragment_store_new_progress_bar);
				holder.refashTips = (TextView) convertView.findViewById(R.id.id_adapter_fragment_store_new_flash);
				holder.magazineGridView = (MagazineGridView) convertView.findViewById(R.id.id_adapter_fragment_store_new_gridView);
				convertView.setTag(holder);
			}else{
				holder = (BaseStoreAdapterViewHolder) convertView.getTag();
			}
			//设置布局显示
			convertView.setVisibility(View.VISIBLE);
			
			// Each row is made visible again first, because a recycled view may still be hidden
			// from an empty special-recommendation row. The newest row shows its grid when it has
			// items; otherwise a spinner while dataLoading is true, or a refresh tip whose click
			// sets dataLoading, reissues all requests and redraws so the spinner returns.
			if(position == MAGAZINE_CATEGORY_NEW){
				holder.categoryTv.setText(getString(R.string.activity_category_magazine_category_new));
				if(data != null && data.size() > 0){
					holder.loadMoreFl.setVisibility(View.GONE);
					holder.dataLoading.setVisibility(View.GONE);
					holder.refashTips.setVisibility(View.GONE);
					holder.magazineGridView.setVisibility(View.VISIBLE);
					holder.magazineGridView.setAdapter(new StoreAdapter(data));		
				}else{//没有数据
					if(dataLoading){
						holder.loadMoreFl.setVisibility(View.VISIBLE);
						holder.dataLoading.setVisibility(View.VISIBLE);
						holder.refashTips.setVisibility(View.GONE);
						holder.magazineGridView.setVisibility(View.GONE);
					}else{
						holder.loadMoreFl.setVisibility(View.VISIBLE);
						holder.dataLoading.setVisibility(View.GONE);
						holder.refashTips.setVisibility(View.VISIBLE);
						holder.refashTips.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.d("MMMagazine", "clickNewestMagazineMore. In StoreFragment.");
								mmmLog.getlog("clickNewestMagazineMore");
								dataLoading = true;
								refresh();
								if(mStoreAdapter != null) mStoreAdapter.notifyDataSetChanged();
							}
						});
						holder.magazineGridView.setVisibility(View.GONE);
					}
				}
			} else if(position == MAGAZINE_CATEGORY_SPECIAL_RECOMMEND){
				// The special row shows "more" only when the list reached the six-item cap. With
				// no items the whole row is hidden instead of showing a spinner or refresh tip.
				holder.categoryTv.setText(getString(R.string.activity_category_magazine_category_special_recommendation));
				holder.fl.setVisibility(View.VISIBLE);
				if(data != null &&  data.size()> 0){
					if(data.size()<6){
						holder.moreTv.setVisibility(View.GONE);
					}else{
						holder.moreTv.setVisibility(View.VISIBLE);
					}
					holder.loadMoreFl.setVisibility(View.GONE);
					holder.dataLoading.setVisibility(View.GONE);
					holder.refashTips.setVisibility(View.GONE);
					holder.magazineGridView.setVisibility(View.VISIBLE);
					holder.magazineGridView.setAdapter(new StoreAdapter(data));		
				}else{//没有数据
					holder.fl.setVisibility(View.GONE);
					convertView.setVisibility(View.GONE);
				}
			} else if(position == MAGAZINE_CATEGORY_DOWNLOAD){
				holder.categoryTv.setText(getString(R.string.activity_category_magazine_category_downloadTop));
				if(data != null && data.size() > 0){
					holder.loadMoreFl.setVisibility(View.GONE);
					holder.dataLoading.setVisibility(View.GONE);
					holder.refashTips.setVisibility(View.GONE);
					holder.magazineGridView.setVisibility(View.VISIBLE);
					holder.magazineGridView.setAdapter(new StoreAdapter(data));		
				}else{//没有数据
					// Same empty-state handling as the newest row: a spinner while loading, then a
					// refresh tip that restarts all requests.
					if(dataLoading){
						holder.loadMoreFl.setVisibility(View.VISIBLE);
						holder.dataLoading.setVisibility(View.VISIBLE);
						holder.refashTips.setVisibility(View.GONE);
						holder.magazineGridView.setVisibility(View.GONE);						
					}else{
						holder.loadMoreFl.setVisibility(View.VISIBLE);
						holder.dataLoading.setVisibility(View.GONE);
						holder.refashTips.setVisibility(View.VISIBLE);
						holder.refashTips.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.d("MMMagazine", "clickRankMagazineMore. In StoreFragment.");
								mmmLog.getlog("clickRankMagazineMore");
								dataLoading = true;
								refresh();
								if(mStoreAdapter != null) mStoreAdapter.notifyDataSetChanged();
							}
						});
						holder.magazineGridView.setVisibility(View.GONE);
					}
				}
			}
			
			// The "more" link opens CategoryActivity with the row position as the category type.
			// It also passes whether the special-recommendation list is non-empty, checked on the
			// trimmed map when it has more than one entry.
			holder.moreTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean showSpecialRecommand = false;
					if(thisData != null && thisData.size() > 1 && thisData.get(MAGAZINE_CATEGORY_SPECIAL_RECOMMEND) != null && thisData.get(MAGAZINE_CATEGORY_SPECIAL_RECOMMEND).size() > 0){
						showSpecialRecommand = true;
					}
					switch (position) {
					case MAGAZINE_CATEGORY_NEW:{
						Log.d("MMMagazine", "clickMagazineCategoryMore. " + getString(R.string.activity_category_magazine_category_new));
						mmmLog.getlog("clickMagazineCategoryMore", getString(R.string.activity_category_magazine_category_new));
					}
						break;
					case MAGAZINE_CATEGORY_SPECIAL_RECOMMEND:{
						Log.d("MMMagazine", "clickMagazineCategoryMore. " + getString(R.string.activity_category_magazine_category_special_recommendation));
						mmmLog.getlog("clickMagazineCategoryMore", getString(R.string.activity_category_magazine_category_special_recommendation));
					}
						break;
					case MAGAZINE_CATEGORY_DOWNLOAD:{
						Log.d("MMMagazine", "clickMagazineCategoryMore. " + getString(R.string.activity_category_magazine_category_downloadTop));
						mmmLog.getlog("clickMagazineCategoryMore", getString(R.string.activity_category_magazine_category_downloadTop));
					}
						break;
					default:{
						Log.d("MMMagazine", "clickMagazineCategoryMore. Other");
						mmmLog.getlog("clickMagazineCategoryMore", "Other");
					}
						break;
					}
					Intent intent = new Intent(getActivity(), CategoryActivity.class);
					intent.putExtra("categoryType", position);
					//passing data to indicate whether show special recommand.
					intent.putExtra("specialRecommand", showSpecialRecommand);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Fills a category grid with up to six covers, their names, and a "new" badge for unviewed new
	 * magazines. Clicking a cell opens its details and records it as viewed.
	 */
	private class StoreAdapter extends BaseAdapter{
		private List<MagazineInfo> thisDataList;
		public StoreAdapter(List<MagazineInfo> list){
			this.thisDataList=list;
		}
		@Override
		public Object getItem(int position) {
			return thisDataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setDataList(List<MagazineInfo> list) {
			this.thisDataList = list;
			notifyDataSetChanged();
		}
		public int getCount(){
			return (thisDataList == null || thisDataList.size() < 1) ? 0 : thisDataList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_fragment_store_new_data, null);
				
				holder.middleLL = (LinearLayout) convertView.findViewById(R.id.id_adapter_fragment_store_new_data_middle_ll);
				holder.imgMiddle = (ImageView) convertView.findViewById(R.id.id_adapter_fragment_store_new_data_middle_adimg);
				holder.tvMiddle = (TextView) convertView.findViewById(R.id.id_adapter_fragment_store_new_data_middle_adtv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each cell is sized from the screen width: a third of the width, and 1.3 times that
			// in height. On a 1080 px wide screen that is 360 by 468 px.
			final MagazineInfo middleMagazineInfo=thisDataList.get(position);
			//获取屏幕宽度和高度
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			final int width = displayMetrics.widthPixels/3;
			final int height = (int)(displayMetrics.widthPixels*1.3F/3.0F);
			if(middleMagazineInfo != null){
				// The image loader decodes to the cell size. On failure it computes the MD5 cache
				// name of the URI and passes it to FileUtils.deleteFiles.
				if(!adapterIsBusy){
					String imageUrl = CommonUtils.getValidImageUrl(getActivity(), middleMagazineInfo.getItemCover());
					mImageLoader.displayImage(imageUrl, new SizedImageViewAware(holder.imgMiddle, new ImageSize(width, height),true),options,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							if(!TextUtils.isEmpty(imageUri)){
								String fileName = new Md5FileNameGenerator().generate(imageUri);
								m_log.print("StoreFragment---- displayImage load image failed -- imageUri: " + imageUri + "; fileName: " + fileName);
								if(!TextUtils.isEmpty(fileName)) FileUtils.deleteFiles(fileName);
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
				}

				holder.tvMiddle.setText(middleMagazineInfo.getMagazineName());
				// The badge needs explicit bounds because setCompoundDrawables does not size the
				// drawable. The else branch clears it, since a recycled cell may still carry the
				// badge of a previous magazine.
				if((middleMagazineInfo.getIsNew() > 0) && !middleMagazineInfo.isViewed()) {
					Drawable drawable = getResources().getDrawable(R.drawable.mark_new_item);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.tvMiddle.setCompoundDrawables(drawable, null, null, null);
					holder.tvMiddle.setCompoundDrawablePadding(8);
				} else {
					holder.tvMiddle.setCompoundDrawables(null, null, null, null);
				}
				// Opens the details page with the magazine id, title and cover URL, then marks it
				// viewed in memory.
				holder.middleLL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(middleMagazineInfo != null) {
							Intent intent = new Intent(getActivity(),StoreDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("magazine_id", middleMagazineInfo.getMagazineId());
							bundle.putString("magazine_title", middleMagazineInfo.getMagazineName());
							String coverImageUrl = CommonUtils.getValidImageUrl(getActivity(), middleMagazineInfo.getMagazineCover());
							bundle.putString("magazine_cover", coverImageUrl);
							intent.putExtras(bundle);
							startActivity(intent);
							
							middleMagazineInfo.setViewed(true);
							MagazineState magazingState = mDataEngineContext.getMagazineState(middleMagazineInfo.getMagazineId());
							// A state with view flag 1 is written only when none exists, the
							// stored flag is 0, or compareTime(publishDate, updateTime) > 0;
							// otherwise the stored state is left as it is.
							if(magazingState == null || magazingState.getViewFlag() == 0 || CommonUtils.compareTime(middleMagazineInfo.getPublishDate(), magazingState.getUpdateTime()) > 0) {
								magazingState = new MagazineState(middleMagazineInfo.getMagazineId(), middleMagazineInfo.getPublishDate(), 1);
								mDataEngineContext.insertOrUpdateMagazineState(magazingState);
							}
						}
					}
				});
			}
			return convertView;
		}
		
		
		private class ViewHolder{
			private LinearLayout middleLL;
			private ImageView imgMiddle;
			private TextView tvMiddle;
		}
	}

}
