/*
 * Shows a scrolling store page where the first row holds a few featured entry points built from a
 * server reply, and each later row shows one article category's channels as a grid of up to six.
 * Data comes from the shared DataEngineContext. Cached lists are read on view creation and on
 * resume, and asynchronous requests are matched to their replies in onMessage by the id each
 * request returned, with 0 meaning nothing is pending. Replies and network-change broadcasts
 * refill the outer maps and lists that BaseStoreAdapter reads. AutoLoadListener reports the
 * visible row range, which StoreAdapter uses to decide whether a grid loads its images. Tapping a
 * grid cell or a row's "more" view starts another activity for the chosen entry.
 */
package com.nortetec.smagazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.ArticleCategory;
import com.nortetec.smagazine.engine.data.ArticleChannel;
import com.nortetec.smagazine.engine.data.ChannelCategoryBean;
import com.nortetec.smagazine.engine.data.MagazineInfo;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nortetec.smagazine.utils.NetworkUtils;
import com.nortetec.smagazine.widget.AutoLoadListener;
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

public class TrendConsultingFragment extends Fragment implements
		DataEngineContext.OnMessageListener, AutoLoadListener.AutoLoadCallBack {
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;

	private ListView mListView;
	private TextView mNoNetwork;
	private ArticleChannel mCurrentClickedArticleChannel;

	private BaseStoreAdapter mStoreAdapter;
	private DataEngineContext mDataEngineContext;

	/**
	 * Maps a category's index in mArticleCategories to that category's full source list. It is
	 * filled from the engine cache in onCreateView and onResume, and replaced on a successful
	 * category reply.
	 */
	private Map<Integer, List<ArticleChannel>> mCategoryData = new HashMap<Integer, List<ArticleChannel>>();
	private List<ArticleCategory> mArticleCategories = new ArrayList<ArticleCategory>();

	/**
	 * Ids of the pending engine requests. 0 means none is outstanding, so sendRequestFromServer
	 * only issues a request whose id is 0, and onMessage drops replies whose id doesn't match.
	 */
	private int mRequestArticleCategoryId = 0;
	private int mNoneCategoryRequestListId = 0;
	/**
	 * First and last visible list rows, set by updateAdapter. Once isInit is true, a grid loads
	 * its images only while its row lies within this range.
	 */
	private int start_index;
	private int end_index;
	private DisplayImageOptions options;

	/**
	 * The none-category request always asks for the first page of twelve entries.
	 */
	private static final int PAGE_INDEX = 1;
	private static final int PAGE_SIZE = 12;
	/**
	 * Chooses what an empty row shows: true gives a progress view, false a refresh tip. It turns
	 * false only after a non-empty category reply, and a tap on the tip sets it true again.
	 */
	private boolean dataLoading = true;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private boolean adapterIsBusy = false;

	/**
	 * Trimmed copy of mCategoryData, with each list cut to six, from which BaseStoreAdapter draws
	 * rows 1 onward. The adapter replaces it through getLastData.
	 */
	Map<Integer, List<ArticleChannel>> categoryData = new HashMap<Integer, List<ArticleChannel>>();
	/**
	 * Entries drawn in row 0. It starts as the engine's cached feature list and is replaced by
	 * each accepted none-category reply.
	 */
	List<ArticleChannel> noCategoryData = new ArrayList<ArticleChannel>();
	/**
	 * Stays false until the first scroll callback reaches updateAdapter, and it never returns to
	 * false.
	 */
	private boolean isInit = false;

	public TrendConsultingFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_section_store,
				container, false);

		// Images are cached in memory and on disk, and a recycled ImageView keeps its old picture
		// until the new one arrives.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(false)
				.build();
		mListView = (ListView) rootView.findViewById(R.id.magazines_list);
		mNoNetwork = (TextView) rootView.findViewById(R.id.no_network);

		// registerEngine sets mDataEngineContext, which the cache reads below depend on, so it
		// must run first.
		registerEngine();

		noCategoryData = mDataEngineContext.getFeatureTopList();
		mArticleCategories = mDataEngineContext.getArticleCategoryInfos();
		if (mArticleCategories != null) {
			for (int i = 0; i < mArticleCategories.size(); i++) {
				mCategoryData.put(i, mArticleCategories.get(i).getSourceList());
			}
		} else {
			mCategoryData.clear();
		}

		// Until setDataList or setNCDataList is called, the adapter reports a single row (row 0),
		// because mCount starts at 1.
		mStoreAdapter = new BaseStoreAdapter(mCategoryData);
		mListView.setAdapter(mStoreAdapter);
		mListView.setOnScrollListener(new AutoLoadListener(this));
		// The receiver is registered with the NetworkStateReceiver permission, so only senders
		// holding it can deliver, and it is unregistered in onDestroyView.
		if (mNetworkStateReceiver != null) {
			IntentFilter filter = new IntentFilter(
                    "com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE");
			getActivity().registerReceiver(mNetworkStateReceiver, filter, NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);
		}
		sendRequestFromServer();
		return rootView;
	}

	/**
	 * Each request is issued only when the network is valid and none of that kind is pending. The
	 * returned ids are what onMessage matches replies against.
	 */
	private void sendRequestFromServer() {
		if (NetworkUtils.hasValidNetwork(getActivity(), false)) {
			if (mRequestArticleCategoryId == 0) {
				mRequestArticleCategoryId = mDataEngineContext
						.requestArticleCategory();
			}
			if (mNoneCategoryRequestListId == 0) {
				mNoneCategoryRequestListId = mDataEngineContext
						.requestNoneCategoryArticles(PAGE_INDEX,PAGE_SIZE, 0);
			}
		}
	}

	private void registerEngine() {
		// While registered, this fragment gets the engine's replies in onMessage. onDestroy
		// removes the registration.
		mDataEngineContext = DataEngineContext.getInstance(getActivity());
		mDataEngineContext.registerReceiver(this, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any pending none-category request is always replaced by a fresh one, without the network
		// check that sendRequestFromServer makes. On first show, this replaces the request just
		// sent from onCreateView. The category rows are then rebuilt from the engine's cache.
		if (mNoneCategoryRequestListId != 0) {
			mDataEngineContext.cancelRequest(mNoneCategoryRequestListId);
		}
		mNoneCategoryRequestListId = mDataEngineContext.requestNoneCategoryArticles(PAGE_INDEX, PAGE_SIZE, 0L);

		mArticleCategories = mDataEngineContext.getArticleCategoryInfos();
		if (mArticleCategories != null) {
			for (int i = 0; i < mArticleCategories.size(); i++) {
				mCategoryData.put(i, mArticleCategories.get(i).getSourceList());
			}
		} else {
			mCategoryData.clear();
		}
		mStoreAdapter.setDataList(mCategoryData);
		mStoreAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetworkStateReceiver != null) {
			getActivity().unregisterReceiver(mNetworkStateReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDataEngineContext != null) {
			mDataEngineContext.unregisterReceiver(this);
		}
	}

	/**
	 * Scrolls back to the top row. Before the view exists, it does nothing.
	 */
	public void onHomeClicked() {
		if (mListView != null) {
			mListView.setSelection(0);
		}
	}

	/**
	 * Copies the map, cutting each list to its first six entries through getLastDataByNum, while
	 * null lists stay null. Example: a list of 10 becomes a new list of 6, while a list of 4 is
	 * put back as the same list object.
	 */
	public Map<Integer, List<ArticleChannel>> getLastData(
			Map<Integer, List<ArticleChannel>> data) {
		Map<Integer, List<ArticleChannel>> tempData = new HashMap<Integer, List<ArticleChannel>>();
		if (data != null) {
			for (Map.Entry<Integer, List<ArticleChannel>> entry : data.entrySet()) {
				List<ArticleChannel> listData = entry.getValue();
				if (listData != null) {
					List<ArticleChannel> mlist = getLastDataByNum(entry.getKey(), listData);
					tempData.put(entry.getKey(), mlist);
				} else {
					tempData.put(entry.getKey(), null);
				}
			}
		}
		return tempData;
	}
	
	/**
	 * Returns at most the first six entries of the list.
	 */
	private List<ArticleChannel> getLastDataByNum(Integer categoryType, List<ArticleChannel> magazineInfoData) {
		List<ArticleChannel> listData;
			// Lists shorter than six are returned as they are, not copied, so the result shares
			// them with the source map.
			if (magazineInfoData.size() >= 6) {
				listData = new ArrayList<ArticleChannel>();
				for (int i = 0; i < 6; i++) {
					ArticleChannel magazineInfo = magazineInfoData.get(i);
					listData.add(magazineInfo);
				}
			}else{
				listData = magazineInfoData;
			}
		return listData;
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
			case 132:
				// A reply counts only if its "id" matches the pending request. The id is cleared
				// on any matching reply, even a failed one, so sendRequestFromServer can ask
				// again. A null or empty list leaves the current rows unchanged.
				if (msg.getData().getInt("id") == mRequestArticleCategoryId) {
					mRequestArticleCategoryId = 0;
					if (msg.arg1 == RPCClient.STATUS_OK) {
						@SuppressWarnings("unchecked")
						ArrayList<ArticleCategory> list = (ArrayList<ArticleCategory>) msg.obj;
						if (list != null && list.size() > 0) {
							mCategoryData.clear();
							mArticleCategories = list;
							int size = list.size();
							for (int i = 0; i < size; i++) {
								mCategoryData.put(i, list.get(i).getSourceList());
							}
							dataLoading = false;
							mStoreAdapter.setDataList(mCategoryData);
							mStoreAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 503:
				// This id is not cleared when its reply arrives. Only onResume and the network
				// receiver cancel and reissue this request.
				if (msg.getData().getInt("id") == mNoneCategoryRequestListId) {
					if (msg.arg1 == RPCClient.STATUS_OK){
						ChannelCategoryBean dynaBean = (ChannelCategoryBean) msg.obj;
						List<ArticleChannel> noneCategoryArticleList = new ArrayList<ArticleChannel>();
						// Because the list passed in is empty, the result holds only the built
						// entry points: subscription and look, plus recommendation when the bean
						// reports a recommend count above 0.
						noneCategoryArticleList = initNoneCategoryArticle(noneCategoryArticleList, dynaBean);
						if (noneCategoryArticleList != null) {
							mStoreAdapter.setNCDataList(noneCategoryArticleList);
							mStoreAdapter.notifyDataSetChanged();
						}
					}
				}
				break;

		}

	}

	//--- 创建各种数据
	private List<ArticleChannel> initNoneCategoryArticle(List<ArticleChannel> noneCategoryArticleList, ChannelCategoryBean dynaBean){
		// There are two entry points by default and three when the server reports recommendations.
		// A non-empty list passed in is first cut to six entries.
		int noArticleCategoryCount = 2;
		if (dynaBean.getRecommendCount() > 0){
			noArticleCategoryCount = 3;
		}
		List<ArticleChannel> resultList;
		if (noneCategoryArticleList != null && !noneCategoryArticleList.isEmpty()){
			resultList = getLastDataByNum(noArticleCategoryCount, noneCategoryArticleList);
		} else {
			resultList = new ArrayList<ArticleChannel>();
		}
		// Missing icons become "". The types 1, 2 and 3 set here are what StoreAdapter's click
		// handler and startFeaturedActivity branch on.
		resultList.add(initNoneCategoryArticle(TextUtils.isEmpty(dynaBean.getMySubIco()) ? "" : dynaBean.getMySubIco(), getString(R.string.activity_category_featured_category_subscription), 1));
		resultList.add(initNoneCategoryArticle(TextUtils.isEmpty(dynaBean.getLookIco()) ? "" : dynaBean.getLookIco(), getString(R.string.activity_category_featured_category_look), 2));
		if (noArticleCategoryCount == 3){
			resultList.add(initNoneCategoryArticle(TextUtils.isEmpty(dynaBean.getRecommendIco()) ? "" : dynaBean.getRecommendIco(), getString(R.string.activity_category_featured_category_recommendation), 3));
		}
		return resultList;
	}

	/**
	 * Builds one non-admin entry point. A type-1 entry with an empty icon is later drawn with the
	 * add-article background instead of a loaded image.
	 */
	private ArticleChannel initNoneCategoryArticle(String ico, String author, int categoryType){
		ico = (TextUtils.isEmpty(ico) && (categoryType == 1)) ? "" : ico;
		ArticleChannel mSubArticle = new ArticleChannel();
		mSubArticle.setIco(ico);
		mSubArticle.setAuthor(author);
		mSubArticle.setCategoryType(categoryType);
		mSubArticle.setAdminFeature(false);
		return mSubArticle;
	}

	/**
	 * Adapter for the outer list. Row 0 is the featured row, and row k (k ≥ 1) shows categoryData
	 * key k−1 under the name of mArticleCategories entry k−1, with mCategoryOffset holding that 1
	 * once data has been set.
	 */
	private class BaseStoreAdapter extends BaseAdapter {
		int mCount = 1;
		int mCategoryOffset = 0;

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object getItem(int position) {
			return categoryData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public BaseStoreAdapter(Map<Integer, List<ArticleChannel>> data) {
			categoryData = getLastData(data);
		}

		/**
		 * Both setters reset the count to 1 plus the number of categories, so 4 categories give 5
		 * rows. Callers must call notifyDataSetChanged afterwards.
		 */
		public void setNCDataList(List<ArticleChannel> data){
			noCategoryData = data;
			mCount = 1;
			mCategoryOffset = 1;
			mCount += categoryData.size();
		}
		public void setDataList(Map<Integer, List<ArticleChannel>> data) {
			// A null or empty map clears the outer categoryData, leaving only row 0.
			if (data != null && data.size() > 0) {
				categoryData = getLastData(data);
			} else {
				categoryData.clear();
			}
			mCount = 1;
			mCategoryOffset = 1;
			mCount += categoryData.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			List<ArticleChannel> data = new ArrayList<ArticleChannel>();
			if (position == 0){
				data = noCategoryData;
			}else{
				// Category rows read key position − 1 of categoryData. A missing key gives null,
				// which shows the empty-row views.
				data = categoryData.get(position - mCategoryOffset);
			}
				
			BaseStoreAdapterViewHolder holder;
			if (convertView == null) {
				holder = new BaseStoreAdapterViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.adapter_fragment_store_new, null);
				holder.categoryTv = (TextView) convertView.findViewById(R.id.id_adapter_fragment_store_new_category_name);
				holder.moreTv = (TextView) convertView.findViewById(R.id.id_adapter_fragment_store_new_more);

				holder.loadMoreFl = (FrameLayout) convertView.findViewById(R.id.id_adapter_fragment_store_new_loadmore);
				holder.dataLoading = convertView.findViewById(R.id.id_adapter_fragment_store_new_progress_bar);
				holder.titleLayout = (RelativeLayout)convertView.findViewById(R.id.id_adapter_fragment_store_title_layout);

				holder.refashTips = (TextView) convertView.findViewById(R.id.id_adapter_fragment_store_new_flash);
				holder.magazineGridView = (MagazineGridView) convertView.findViewById(R.id.id_adapter_fragment_store_new_gridView);


				convertView.setTag(holder);
			} else {
				holder = (BaseStoreAdapterViewHolder) convertView.getTag();
			}

			// Row 0 has no title bar. Other rows take their title from mArticleCategories, so it
			// must hold at least as many entries as categoryData.
			if(position==0){
				holder.titleLayout.setVisibility(View.GONE);
			}else{
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.categoryTv.setText(mArticleCategories.get(position - mCategoryOffset).getChannelName());
			}

			if (data != null && data.size() > 0) {
				// The "more" view shows only when the row has six entries, which is the cap set by
				// getLastData.
				if (data.size() < 6) {
					holder.moreTv.setVisibility(View.GONE);
				} else {
					holder.moreTv.setVisibility(View.VISIBLE);
				}
				holder.loadMoreFl.setVisibility(View.GONE);

				holder.dataLoading.setVisibility(View.GONE);
				holder.refashTips.setVisibility(View.GONE);
				holder.magazineGridView.setVisibility(View.VISIBLE);
				// Each bind makes a new grid adapter that carries this row's position, which is
				// used for image gating.
				holder.magazineGridView.setAdapter(new StoreAdapter(data, position));

			} else {
				// A row with no entries shows either the progress view or the refresh tip,
				// depending on dataLoading.
				if (dataLoading == true) {// 显示“加载数据”
					holder.loadMoreFl.setVisibility(View.VISIBLE);
					holder.dataLoading.setVisibility(View.VISIBLE);
					holder.refashTips.setVisibility(View.GONE);
					holder.magazineGridView.setVisibility(View.GONE);
				} else {  // 显示“刷新”
					holder.loadMoreFl.setVisibility(View.VISIBLE);
					holder.dataLoading.setVisibility(View.GONE);
					holder.refashTips.setVisibility(View.VISIBLE);
					holder.refashTips.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The click redraws the rows with the progress view shown again and
							// sends the requests anew.
							dataLoading = true;
							sendRequestFromServer();
							if (mStoreAdapter != null){
								mStoreAdapter.notifyDataSetChanged();
							}
						}
					});
					holder.magazineGridView.setVisibility(View.GONE);
				}
			}

			// The next activity gets a list made of the history entry followed by all categories.
			// The list is stored in the static Common.ARTICLE_CATEGORY_LIST, and its size is
			// passed as an extra. Example: with 4 categories the count is 5, and tapping row 2
			// opens tab 2.
			holder.moreTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							FromActivity.class);
					// The history tab (sources the user opened) comes first, so every
					// category's tab index is one more than its row's.
					intent.putExtra(
							"key_article_category",
							position-mCategoryOffset+1);
					intent.putExtra("key_article_category_history", true);
					int pos = position-mCategoryOffset;
					Log.d("MMMagazine", "TrendConsultingFragment ----> clickProfileCategoryMore: Name:" + mArticleCategories.get(pos).ChannelName + ", ID:" + mArticleCategories.get(pos).ChannelId);
					mmmLog.getlog("clickProfileCategoryMore", mArticleCategories.get(pos).ChannelName);
					List<ArticleCategory> list = new ArrayList<ArticleCategory>();
					ArticleCategory history = new ArticleCategory();
					history.setChannelName(getString(R.string.article_history));
					list.add(history);
					if (mArticleCategories != null) {
						list.addAll(mArticleCategories);
					}
					Common.ARTICLE_CATEGORY_LIST = list;
					intent.putExtra("key_article_category_count",list.size());
					startActivity(intent);
				}
			});

			return convertView;
		}

		private class BaseStoreAdapterViewHolder {
			private TextView categoryTv;
			private TextView moreTv;
			private FrameLayout loadMoreFl;
			private View dataLoading;
			private TextView refashTips;
			private MagazineGridView magazineGridView;//添加布局文件中的GridView到适配器中
			private RelativeLayout titleLayout;
		}

	}

	/**
	 * Grid adapter for the channels of one outer row. listViewPosition is that row's index in the
	 * outer list.
	 */
	private class StoreAdapter extends BaseAdapter {

		private List<ArticleChannel> dataList;
		private int listViewPosition;

		@Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setDataList(List<ArticleChannel> dataList){
			this.dataList = dataList;
			this.notifyDataSetChanged();
		}

		public StoreAdapter(List<ArticleChannel> list, int position) {
			dataList = list;
			listViewPosition = position;
		}

		@Override
		public int getCount() {
			// A null or empty list gives 0 cells.
			return (dataList != null && dataList.size() >= 1) ? dataList.size() : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_fragment_feature_new_data, null);
				holder.middleRL = (RelativeLayout) convertView.findViewById(R.id.id_adapter_fragment_store_new_data_middle_ll);
				holder.imgMiddle = (ImageView) convertView.findViewById(R.id.id_adapter_fragment_store_new_data_middle_adimg);
				holder.tvMiddle = (TextView) convertView.findViewById(R.id.id_adapter_fragment_store_new_data_middle_adtv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ArticleChannel middleArticleChannelInfo = dataList.get(position);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Each cell's image is requested at a third of the screen width, with height 1.3 times
			// that. On a 1080-pixel-wide screen this gives 360 × 468.
			int width = displayMetrics.widthPixels / 3;
			int height = (int) (((float) displayMetrics.widthPixels * 1.3f) / 3.0f);

			if (middleArticleChannelInfo != null) {
				// A built subscription entry with no icon gets the add-article background and
				// loads no image.
				if(middleArticleChannelInfo.isAdminFeature==false&&middleArticleChannelInfo.getCategoryType()==1&&TextUtils.isEmpty(middleArticleChannelInfo.Ico)){
					holder.imgMiddle.setBackgroundResource(R.drawable.bg_add_article);
				}else{
					// Before the first scroll callback every row loads its images
					if (isInit == false || (start_index <= listViewPosition && listViewPosition <= end_index)) {
						String imageUrl = CommonUtils.getValidImageUrl(getActivity(), middleArticleChannelInfo.getIco());
						// Rows outside the visible range skip the request here. updateAdapter
						// redraws them only when the scroll listener asks for an image update.
						mImageLoader.displayImage(imageUrl, new SizedImageViewAware(holder.imgMiddle, new ImageSize(width, height), true), options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// On a failed load, the name that Md5FileNameGenerator makes from
								// the URI is passed to FileUtils.deleteFiles.
								if (!TextUtils.isEmpty(imageUri)) {
									Md5FileNameGenerator md5FIleName = new Md5FileNameGenerator();
									String fileName = md5FIleName.generate(imageUri);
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
					}
				}
				holder.tvMiddle.setText(middleArticleChannelInfo.getAuthor());

				holder.middleRL.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (middleArticleChannelInfo != null) {
							String Author = middleArticleChannelInfo.Author;
							Log.d("MMMagazine", "enterProfile:"+Author+", AdminId:"+middleArticleChannelInfo.getAdminId()+",getArticleCategoryId:"+middleArticleChannelInfo.getArticleCategoryId()+",ArticleCategoryId:"+middleArticleChannelInfo.ArticleCategoryId + ",categoryType:"+middleArticleChannelInfo.categoryType+","+middleArticleChannelInfo.isAdminFeature);
							// Types 1, 2 and 3 are logged as the subscription, all-articles and
							// recommended entry points. Any other type is logged as a profile with
							// its admin id.
							switch (middleArticleChannelInfo.categoryType) {
							case 1:
								Log.d("MMMagazine", "enterSubscribedProfiles");
								mmmLog.getlog("enterSubscribedProfiles");
								break;
							case 2:
								Log.d("MMMagazine", "enterAllArticles");
								mmmLog.getlog("enterAllArticles");
								break;
							case 3:
								Log.d("MMMagazine", "enterRecommededArticles");
								mmmLog.getlog("enterRecommededArticles");
								break;
							default:
								Log.d("MMMagazine", "enterProfile:"+middleArticleChannelInfo.getAdminId());
								mmmLog.getlog("enterProfile",""+middleArticleChannelInfo.getAdminId());
								break;
							}

							// The entry is saved in the field because startFeaturedActivity reads
							// the clicked entry from there, not from a parameter.
							mCurrentClickedArticleChannel = middleArticleChannelInfo;
							// Opening the subscription entry requires a signed-in user. When signed
							// out (getUserId then gives the device id), with no user id, or an org
							// user id of "-", the host MainActivity is asked to sign in and nothing
							// is opened. The cast assumes the host is MainActivity.
							if (!middleArticleChannelInfo.isAdminFeature && middleArticleChannelInfo.getCategoryType() == 1) {
								String userid = Configs.getUserId(getActivity());
								if (!Configs.getSignInState(getActivity()) || TextUtils.isEmpty(userid) || Configs.getOrgUserId(getActivity()).equals("-")) {
									((MainActivity) getActivity()).signIn(true);
									((MainActivity) getActivity()).setRequestMyOrdetrList(true);
									return;
								}
							}
							startFeaturedActivity();
						}
					}

				});
			}

			return convertView;
		}

		private class ViewHolder {
			private RelativeLayout middleRL;
			private ImageView imgMiddle;
			private TextView tvMiddle;
		}

	}

	/**
	 * The receiver listens for the app's network-state broadcast while the view exists.
	 */
	private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE")) {
				// A network_state of 0 is ignored. Otherwise, if the network is valid, both
				// pending requests are cancelled and reissued, so onMessage accepts only replies
				// to the new ids.
				int netState = (Integer) intent.getExtras().get("network_state");
				if (netState != 0) {
					if (NetworkUtils.hasValidNetwork(getActivity(), true)) {
						if (mRequestArticleCategoryId != 0) {
							mDataEngineContext.cancelRequest(mRequestArticleCategoryId);
							mRequestArticleCategoryId = 0;
						}
						if (mRequestArticleCategoryId == 0) {
							mRequestArticleCategoryId = mDataEngineContext.requestArticleCategory();
						}
						if (mNoneCategoryRequestListId != 0) {
							mDataEngineContext.cancelRequest(mNoneCategoryRequestListId);
							mNoneCategoryRequestListId = 0;
						}
						if (mNoneCategoryRequestListId == 0) {
							mNoneCategoryRequestListId = mDataEngineContext.requestNoneCategoryArticles(PAGE_INDEX, PAGE_SIZE, 0);
						}
					}
				}
			}
		}
	};

		/**
		 * Admin-featured entries pass their article category id as categoryCode. Built entry
		 * points pass their type (1, 2 or 3) with isAdminArticle false. The whole entry is also
		 * sent in serialized form.
		 */
		public void startFeaturedActivity(){
			if (mCurrentClickedArticleChannel != null){
				int categoryCode = mCurrentClickedArticleChannel.getArticleCategoryId();
				boolean isAdminFeatured = true;
				if (mCurrentClickedArticleChannel.isAdminFeature == false ){
					categoryCode = mCurrentClickedArticleChannel.getCategoryType();
					isAdminFeatured = false;
				}
				Intent intent = new Intent(getActivity(),
						FeaturedActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("categoryCode", categoryCode);
				bundle.putBoolean("isAdminArticle", isAdminFeatured);
				bundle.putSerializable("key_article_channel", mCurrentClickedArticleChannel);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

	/**
	 * Copies the map, keeping only the first num entries of each list. Shorter lists are put back
	 * unchanged and null lists stay null. Example: with num 6, a list of 9 becomes a new list of
	 * 6, and a list of 3 is reused as is.
	 */
	public Map<Integer, List<MagazineInfo>> getLastDataByNum(int num,
			Map<Integer, List<MagazineInfo>> data) {
		Map<Integer, List<MagazineInfo>> tempData = new HashMap<Integer, List<MagazineInfo>>();
		if (data != null) {
			for (Map.Entry<Integer, List<MagazineInfo>> entry : data.entrySet()) {
				List<MagazineInfo> listData = entry.getValue();
				if (listData != null) {
					if (listData.size() >= num) {
						List<MagazineInfo> tempListData = new ArrayList<MagazineInfo>();
						for (int i = 0; i < num; i++) {
							MagazineInfo magazineInfo = listData.get(i);
							tempListData.add(magazineInfo);
						}
						tempData.put(entry.getKey(), tempListData);
					} else {
						tempData.put(entry.getKey(), listData);
					}
				} else {
					tempData.put(entry.getKey(), null);
				}
			}
		}
		return tempData;
	}

	/**
	 * Called by AutoLoadListener with the visible row range. It turns on range-based image loading
	 * and redraws the rows only when an image update is requested.
	 */
	@Override
	public void updateAdapter(boolean isUpdateImage, int firstVisibleItem,
			int endVisibletItem) {

		isInit = true;
		start_index = firstVisibleItem;
		end_index = endVisibletItem;
		this.isUpdateImage=isUpdateImage;
		if (isUpdateImage) {
			mStoreAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the last flag passed to updateAdapter.
	 */
	private boolean isUpdateImage=false;

}
