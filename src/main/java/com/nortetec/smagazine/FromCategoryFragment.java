/*
 * Shows the article channels of one category, or a history list, as a three-column grid, filled
 * first from the data engine's cache and then from paged network requests. Each request's id is
 * kept in a field, and onMessage matches replies (code 133) by channel id and request id: a
 * first-page reply replaces the list, a later-page reply appends to it. The adapter puts three
 * channels in each row and adds a final footer row that shows progress, a no-more-data tip, a
 * retry tip or a network-unavailable tip, and that calls loadMore when it is bound. A broadcast
 * receiver asks for the first page again when the network comes back, and onDestroyView cancels
 * pending requests and unregisters both listeners.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.ArticleChannel;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nortetec.smagazine.utils.NetworkUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nortetec.smagazine.utils.SizedImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Registered with the data engine in onCreateView and unregistered in onDestroyView, so onMessage
 * callbacks only arrive while the view exists.
 */
public class FromCategoryFragment extends Fragment implements
		DataEngineContext.OnMessageListener  {
	private final Logger s_log = Logger.getLogger(FromCategoryFragment.class);
    private Mci3MLogUtil m_log = Mci3MLogUtil.getLogger(FromCategoryFragment.class);
	/**
	 * Every request uses page index 1 and 12 items; later pages differ only by the requestTime
	 * cursor passed to requestDataList.
	 */
	private static final int PAGE_SIZE = 12;
	private static final int PAGE_INDEX = 1;
	private ListView mListView;
	private View mNoNetwork;

	private DataEngineContext mDataEngineContext;

	private FromAdapter mFromAdapter;
	/**
	 * Id of the pending first-page request, or 0 when none. In history mode requestDataList
	 * returns -1, so this field can hold -1 instead of 0.
	 */
	private int mRequestMagazineListId = 0;
	/**
	 * Id of the pending next-page request, or 0 when none; loadMore starts no new page while
	 * either id is non-zero.
	 */
	private int mRequestMoreListId = 0;
	/**
	 * Shared by the fragment and the adapter: the adapter reads this field directly, and
	 * setDataList reassigns it.
	 */
	private List<ArticleChannel> mMagazineList = new ArrayList<ArticleChannel>();
	/**
	 * Fallback row padding, replaced in onCreateView by the fragment_store_padding dimension in
	 * pixels.
	 */
	private int mPadding = 20;
	private int positon = 0;
	int gallerypisition = 0;
	/**
	 * Cursor for the next page: the last item's publish date, converted by
	 * CommonUtils.changeServerStringToLong.
	 */
	private long mMagazineRequestTime = -1;
	private int mMagazineRequestID = -1;
	/**
	 * Stays false until the first-page reply arrives, whether it succeeds or fails; while false
	 * and the network is up, the footer shows only progress.
	 */
	private boolean mFirstPageDone = false;
	/**
	 * Set when a successful reply brings no items; the footer then shows the no-more-data tip and
	 * stops calling loadMore.
	 */
	private boolean mNoMoreData = false;
	/**
	 * Any value other than LOAD_MORE_COMPLETE makes the footer show a tap-to-load tip instead of
	 * loading on its own.
	 */
	private Common.LoadMoreState mLoadMoreState = Common.LoadMoreState.LOAD_MORE_COMPLETE;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * -1 means no id was set through setCategoryId, so onCreateView reads it from the arguments.
	 */
	private int categoryId = -1;
	private boolean isCategoryHistory = false;
	/**
	 * onCreateView overwrites this flag from the "isCategoryHistory" argument every time, so a
	 * value set here does not survive view creation.
	 */
	public void setCategoryHistory(boolean isCategoryHistory){
		this.isCategoryHistory = isCategoryHistory;
	}

	/**
	 * A value other than -1 set before onCreateView stops the "categoryId" argument from being
	 * read.
	 */
	public void setCategoryId(int categoryId){
		this.categoryId = categoryId;
	}

	/**
	 * Android needs the public no-argument constructor to recreate the fragment; it only grabs the
	 * shared ImageLoader instance.
	 */
	public FromCategoryFragment(){
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() is read again below in every case, so the fragment must be given
		// arguments before its view is created.
		if(categoryId == -1){
			Bundle bundle = getArguments();
			categoryId = bundle.getInt("categoryId");
		}
		
		isCategoryHistory = getArguments().getBoolean("isCategoryHistory");
		// History mode never sends a request, so the footer state is preset to finished; the
		// footer then shows the no-more-data tip instead of spinning or calling loadMore.
		if(isCategoryHistory){
			mFirstPageDone = true;
			mNoMoreData = true;
			mLoadMoreState = Common.LoadMoreState.LOAD_MORE_COMPLETE;
		}

		
		View rootView = inflater.inflate(R.layout.fragment_section_store, container,
                false);

		// resetViewBeforeLoading clears a recycled ImageView, so a reused row does not show the
		// previous channel's image while the new one loads.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.build();

		mListView = (ListView) rootView.findViewById(R.id.magazines_list);
		mNoNetwork = rootView.findViewById(R.id.no_network);
		mDataEngineContext = DataEngineContext.getInstance(getActivity());
		// The engine must be fetched on the line before, because getDataFromCache returns an empty
		// list when mDataEngineContext is null.
		mMagazineList = getDataFromCache(categoryId);
		mFromAdapter = new FromAdapter();
		mListView.setAdapter(mFromAdapter);
		// With a network, any pending first-page request is cancelled before a new one starts.
		// Without one, the no-network view appears only when there is nothing cached to show.
		if (NetworkUtils.hasValidNetwork(getActivity(), false)) {
			if (mRequestMagazineListId != 0) {
				mDataEngineContext.cancelRequest(mRequestMagazineListId);
			}

			mRequestMagazineListId = requestDataList(categoryId, 0);
		} else {
			if (mMagazineList == null || mMagazineList.isEmpty()) {
				mNoNetwork.setVisibility(View.VISIBLE);
			}
		}

		mPadding = getActivity().getResources().getDimensionPixelSize(
				R.dimen.fragment_store_padding);
		if (mDataEngineContext != null) {
			mDataEngineContext.registerReceiver(this, this);
		}
		// The broadcast permission means only senders that hold
		// NetworkStateReceiver.NETWORK_STATE_PERMISSION can deliver to this receiver; the
		// registration is undone in onDestroyView.
		if (mReceiver != null) {
			IntentFilter filter = new IntentFilter(
					"com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE");
			getActivity().registerReceiver(this.mReceiver, filter, NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);
		}
		return rootView;
	}



	@Override
	public void onDestroyView() {
		// Cancels both pending requests and resets their ids to 0, so late replies are dropped and
		// a new view starts with no pending request.
		super.onDestroyView();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(this.mReceiver);
		}

		if (mDataEngineContext != null) {
			if (mRequestMagazineListId != 0) {
				mDataEngineContext.cancelRequest(mRequestMagazineListId);
				mRequestMagazineListId = 0;
			}
			if (mRequestMoreListId != 0) {
				mDataEngineContext.cancelRequest(mRequestMoreListId);
				mRequestMoreListId = 0;
			}
			mDataEngineContext.unregisterReceiver(this);
		}

	}


	@Override
	public void onResume() {
		super.onResume();
		// Rebinding the rows lets the footer pick up network changes that happened while the
		// fragment was paused.
		if (mFromAdapter != null) {
			mFromAdapter.notifyDataSetChanged();
		}
		if(CommonUtils.isLeaveStoreHalfAnHour(getActivity())&& mDataEngineContext==null){
			mDataEngineContext =DataEngineContext.getInstance(getActivity());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stores the time the user left through Configs; onResume checks
		// CommonUtils.isLeaveStoreHalfAnHour.
		Configs.saveLeaveStoreTime(getActivity());
	}


	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 133:
			if(categoryId != msg.getData().getInt("article_channel_id"))
				return;
			if (msg.getData().getInt("id") != mRequestMagazineListId && msg.getData().getInt("id") != mRequestMoreListId) {
				return;
			}
			if (msg.arg1 == RPCClient.STATUS_OK) {
				@SuppressWarnings("unchecked")
				ArrayList<ArticleChannel> magazines = (ArrayList<ArticleChannel>) msg.obj;
				if (mMagazineList == null) {
					mMagazineList = new ArrayList<ArticleChannel>();
				}

				// Clearing before addAll drops the cached items loaded in onCreateView, so the
				// first page replaces them instead of being added after them.
				if (msg.getData().getInt("id") == mRequestMagazineListId) {
					mRequestMagazineListId = 0;
					mFirstPageDone = true;
					mMagazineList.clear();
				} else if (msg.getData().getInt("id") == mRequestMoreListId) {
					mRequestMoreListId = 0;
					mLoadMoreState = Common.LoadMoreState.LOAD_MORE_COMPLETE;
				}

				// An empty first page also sets mNoMoreData, so the footer shows the no-more-data
				// tip instead of loading again.
				if (magazines != null && magazines.size() > 0) {
					mMagazineList.addAll(magazines);
					mNoMoreData = false;
				} else {
					mNoMoreData = true;
				}

				mFromAdapter.setDataList(mMagazineList);
				mFromAdapter.notifyDataSetChanged();
			} else {
				// A failed first page still counts as done; LOAD_MORE_FAILED makes the footer
				// offer a tap to load. When the list is empty, that tap goes through loadMore's
				// first-page branch.
				if (msg.getData().getInt("id") == mRequestMagazineListId) {
					mRequestMagazineListId = 0;
					mFirstPageDone = true;
					mLoadMoreState = Common.LoadMoreState.LOAD_MORE_FAILED;
					if(mFromAdapter != null ) {
						mFromAdapter.notifyDataSetChanged();	
					}
				} else if(msg.getData().getInt("id") == mRequestMoreListId){
					mRequestMoreListId = 0;
					if(msg.arg1 == RPCClient.STATUS_SERVER_ERROR){
						mLoadMoreState = Common.LoadMoreState.LOAD_MORE_SERVER_DOWN;
					}else{
						mLoadMoreState = Common.LoadMoreState.LOAD_MORE_FAILED;	
					}
					if(mFromAdapter != null ) {
						mFromAdapter.notifyDataSetChanged();	
					}
				}
				// Cleared after any failure so the footer offers a retry instead of the
				// no-more-data tip.
				mNoMoreData = false;
			}
			break;
		}
	}

	/**
	 * Scrolls back to the first row when the home action is used.
	 */
	public void onHomeClicked() {
		if (mListView != null) {
			mListView.setSelection(0);
		}
	}

	/**
	 * History mode ignores categoryId and asks the engine for its history list with the argument
	 * 24. When there is no engine, the result is a new empty list.
	 */
	private List<ArticleChannel> getDataFromCache(int categoryId) {
		List<ArticleChannel> datas = new ArrayList<ArticleChannel>();
		if (mDataEngineContext != null) {
			if(isCategoryHistory)
				datas = mDataEngineContext.getArticleHistoryList(24);
			else
				datas = mDataEngineContext.getArticleChannelList(categoryId);
		}
		return datas;
	}

	/**
	 * Returns the engine's request id, which onMessage compares against the stored ids. It returns
	 * -1 without sending anything in history mode. requestTime 0 asks for the first page.
	 */
	private int requestDataList(int categoryId, long requestTime) {
		if(isCategoryHistory){
			return -1;
		}else{
			return mDataEngineContext.requestArticleSourcelist(categoryId,PAGE_INDEX, PAGE_SIZE, requestTime);
		}
	}

	// listener for receiving network state change
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			if (intent.getAction().equals(
					"com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE")) {
				int state = intent.getIntExtra(
						"network_state",
						-1);
				if (state != 0) {
					if (NetworkUtils.hasValidNetwork(getActivity(), true)) {
						mNoNetwork.setVisibility(View.GONE);

						if (mRequestMagazineListId != 0) {
							mDataEngineContext
							.cancelRequest(mRequestMagazineListId);
						}

						mRequestMagazineListId = requestDataList(categoryId, 0);
					}
				}
			}

		}
	};

	/**
	 * Each data row holds up to three channels (list indices 3r, 3r+1, 3r+2). The last row is
	 * always the footer. Two view types keep recycled data rows and footer rows apart.
	 */
	private class FromAdapter extends BaseAdapter {
		private class ViewHolder {
			private LinearLayout leftLL,middleLL,rightLL;
			private ImageView imgLeft,imgMiddle,imgRight;
			private TextView tvLeft,tvMiddle,tvRight;
		};

		/**
		 * Reassigns the fragment's shared list and redraws the rows; onMessage passes in the same
		 * list object it already holds.
		 */
		public void setDataList(List<ArticleChannel> articleSourceModels) {
			mMagazineList = articleSourceModels;
			notifyDataSetChanged();
		}

		/**
		 * Gives the number of data rows, rounded up, plus one footer row. With 24 items: 24/3+1 =
		 * 9. With 13 items: 13/3+2 = 6 (five data rows and the footer). An empty or null list
		 * gives 1, the footer only.
		 */
		public int getCount() {
			return (mMagazineList != null && mMagazineList.size() >= 1) ? (mMagazineList
					.size() % 3 > 0 ? (mMagazineList.size() / 3 + 2)
					: (mMagazineList.size() / 3 + 1)) : 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Only the final position is type 1, the footer; every earlier position is a data row.
			return (position < getCount() - 1) ? 0 : 1;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if(getItemViewType(position) == 0){
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_from_category_adapter, null);
					holder.leftLL = (LinearLayout) convertView.findViewById(R.id.left_ll);
					holder.imgLeft = (ImageView) convertView.findViewById(R.id.left_adimg);
					holder.tvLeft = (TextView) convertView.findViewById(R.id.left_adtv);
					holder.middleLL = (LinearLayout) convertView.findViewById(R.id.middle_ll);
					holder.imgMiddle = (ImageView) convertView.findViewById(R.id.middle_adimg);
					holder.tvMiddle = (TextView) convertView.findViewById(R.id.middle_adtv);
					holder.rightLL = (LinearLayout) convertView.findViewById(R.id.right_ll);
					holder.imgRight = (ImageView) convertView.findViewById(R.id.right_adimg);
					holder.tvRight = (TextView) convertView.findViewById(R.id.right_adtv);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Row 2, for example, shows indices 6, 7 and 8.
				int leftPosition = position * 3;
				int middlePosition = position * 3 + 1;
				int rightPosition = position * 3 + 2;
				// Only the row that holds the list's last item gets bottom padding. With 7 items,
				// row 1 has right index 5, which is less than 6, while row 2 has 8, which is at
				// least 6.
				if(rightPosition >= mMagazineList.size() - 1){
					convertView.setPadding(0, mPadding, 0, mPadding);
				}else{
					convertView.setPadding(0, mPadding, 0, 0);
				}
				// Each tile is a third of the screen width and 1.3 times as tall as it is wide; a
				// 1080 px wide screen gives 360 by 468.
				DisplayMetrics dm = new DisplayMetrics();   
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
				final int width = dm.widthPixels/3;
				final int height = (int) (dm.widthPixels * 1.3f / 3);
				// Every data row has a left item, because getCount makes only as many data rows as
				// there are groups of three, rounded up.
				if (mMagazineList.size() > leftPosition) {
					ArticleChannel info = mMagazineList.get(leftPosition);
					if (info != null) {
						String ico = CommonUtils.getValidImageUrl(getActivity(),info.getIco());
						mImageLoader.displayImage(ico, new SizedImageViewAware(holder.imgLeft,new ImageSize(width ,height), true), options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							// Uses the image loader's MD5 naming to work out the file name for the
							// failed URI, logs both, and passes that name to
							// FileUtils.deleteFiles.
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								if (!TextUtils.isEmpty(imageUri)) {
									Md5FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();
									String filename = mFileNameGenerator.generate(imageUri);
									m_log.print("StoreFragment---- displayImage load image failed -- imageUri: " + imageUri + "; fileName: " + filename);
									if (!TextUtils.isEmpty(filename)) {
										FileUtils.deleteFiles(filename);
									}
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
						holder.tvLeft.setText(info.getAuthor());
						holder.tvLeft.setCompoundDrawables(null, null, null, null);
						// The listener stores the absolute list index, not the row position.
						holder.leftLL.setOnClickListener(new MazagineItemOnClickListener(leftPosition));
					}
				} 
				if (mMagazineList.size() > middlePosition) {
					holder.middleLL.setVisibility(View.VISIBLE);
					ArticleChannel info = mMagazineList.get(middlePosition);
					if (info != null) {
						String ico = CommonUtils.getValidImageUrl(getActivity(),info.getIco());
						mImageLoader.displayImage(ico, new SizedImageViewAware(holder.imgMiddle,new ImageSize(width ,height), true), options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								if (!TextUtils.isEmpty(imageUri)) {
									Md5FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();
									String filename = mFileNameGenerator.generate(imageUri);
									m_log.print("StoreFragment---- displayImage load image failed -- imageUri: " + imageUri + "; fileName: " + filename);
									if (!TextUtils.isEmpty(filename)) {
										FileUtils.deleteFiles(filename);
									}
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
						holder.tvMiddle.setText(info.getAuthor());
						holder.tvMiddle.setCompoundDrawables(null, null, null, null);
						holder.middleLL.setOnClickListener(new MazagineItemOnClickListener(middlePosition));
					}
					
				} else {
					// INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
					// tiles stay in their columns.
					holder.middleLL.setVisibility(View.INVISIBLE);
				}
				if (mMagazineList.size() > rightPosition) {
					holder.rightLL.setVisibility(View.VISIBLE);
					ArticleChannel info = mMagazineList.get(rightPosition);
					if (info != null) {
						String ico = CommonUtils.getValidImageUrl(getActivity(),info.getIco());
						mImageLoader.displayImage(ico, new SizedImageViewAware(holder.imgRight,new ImageSize(width ,height), true), options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								if (!TextUtils.isEmpty(imageUri)) {
									Md5FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();
									String filename = mFileNameGenerator.generate(imageUri);
									m_log.print("StoreFragment---- displayImage load image failed -- imageUri: " + imageUri + "; fileName: " + filename);
									if (!TextUtils.isEmpty(filename)) {
										FileUtils.deleteFiles(filename);
									}
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
						holder.tvRight.setText(info.getAuthor());
						holder.tvRight.setCompoundDrawables(null, null, null, null);
						holder.rightLL.setOnClickListener(new MazagineItemOnClickListener(rightPosition));
					}
					
				} else {
					holder.rightLL.setVisibility(View.INVISIBLE);
				}
			}else{//last item
				LoadMoreViewHolder holder;
				// The tag type is checked as well, so a view that is not a footer is never cast to
				// LoadMoreViewHolder.
				if(convertView == null || !(convertView.getTag() instanceof LoadMoreViewHolder)){
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_item,null);
					holder = new LoadMoreViewHolder();
					holder.progressBar = convertView.findViewById(R.id.loadmore_progress_bar);
					holder.tipView = (TextView) convertView.findViewById(R.id.loadmore_tip_no_more_data);
					holder.tipView.setText(getString(R.string.no_more_article_source));
					holder.tipLoadMore = (TextView) convertView.findViewById(R.id.loadmore_tip_load);
					holder.tipNetworkUnavailable = (TextView) convertView.findViewById(R.id.loadmore_tip_network_unavailable);
					convertView.setTag(holder);
				}else{
					holder = (LoadMoreViewHolder) convertView.getTag();
				}

				// Footer states in priority order: no network, first page pending, no more data,
				// last load failed (tap to retry), and otherwise load the next page as soon as the
				// footer is bound.
				if (!NetworkUtils.hasValidNetwork(getActivity(), false)){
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
					// A server error gets its own message; any other failure shows the tap-to-load
					// text.
					if(mLoadMoreState == Common.LoadMoreState.LOAD_MORE_SERVER_DOWN){
						holder.tipLoadMore.setText(getString(R.string.load_more_server_down));
					} else {
						holder.tipLoadMore.setText(getString(R.string.touch_to_load_more));	
					}

					final TextView tipLoadMore = holder.tipLoadMore;
					holder.tipLoadMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							progressBar.setVisibility(View.VISIBLE);
							tipView.setVisibility(View.GONE);
							tipLoadMore.setVisibility(View.GONE);
							// Resetting to COMPLETE means the footer's next bind takes the
							// auto-load branch. There, loadMore's check for a pending id stops a
							// second request from starting.
							mLoadMoreState = Common.LoadMoreState.LOAD_MORE_COMPLETE;
							loadMore();
						}
					});
				} else {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.tipView.setVisibility(View.GONE);
					holder.tipLoadMore.setVisibility(View.GONE);
					holder.tipNetworkUnavailable.setVisibility(View.GONE);
					// getView can bind the footer many times; loadMore starts nothing while a
					// request is pending, so each page is requested only once.
					loadMore();
				}
			}
			return convertView;
		}

		public void loadMore() {
			// A null or empty list with no pending first-page request restarts from the first page.
			// Clearing mFirstPageDone makes the load-more row show progress until that page
			// arrives.
			if((mMagazineList == null || mMagazineList.isEmpty()) && mRequestMagazineListId == 0){
				mRequestMagazineListId = requestDataList(categoryId, 0);
				mFirstPageDone = false;
			}
			// A next page needs a non-empty list, no pending request of either kind, and a valid
			// network. Its cursor is the publish time of the last item in the list.
			if ((mMagazineList != null && mMagazineList.size() > 0) && mRequestMoreListId == 0 && mRequestMagazineListId == 0 && NetworkUtils.hasValidNetwork(getActivity(), false)) {
				mMagazineRequestTime = CommonUtils
						.changeServerStringToLong(mMagazineList.get(mMagazineList.size() - 1).getPublishDate());
				mRequestMoreListId = requestDataList(categoryId, mMagazineRequestTime);
			}
		}

		/**
		 * Opens FeaturedActivity with the clicked channel serialized, the category id, and the
		 * history flag.
		 */
		public class MazagineItemOnClickListener implements View.OnClickListener {
			int index = -1;

			public MazagineItemOnClickListener(int index) {
				this.index = index;
			}

			@Override
			public void onClick(View v) {
				// Looks up the index in whatever list the fragment holds when the click happens.
				ArticleChannel magazine = mMagazineList.get(index);
				if (magazine != null) {
					Intent intent = new Intent(getActivity(),FeaturedActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("key_article_channel", magazine);
					b.putBoolean("isAdminArticle", true);
					b.putInt("categoryCode", categoryId);
					b.putBoolean("isCategoryHistory", isCategoryHistory);
					intent.putExtras(b);
					startActivity(intent);
				}
			}

		}

		/**
		 * Holds the footer's views; its tag type tells footer views apart from data-row views when
		 * they are recycled.
		 */
		private class LoadMoreViewHolder {
			View progressBar;
			TextView tipView;
			TextView tipLoadMore;
			TextView tipNetworkUnavailable;
		}
	}
}
