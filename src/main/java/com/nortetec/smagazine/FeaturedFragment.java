/*
 * Shows a two-column list of featured articles, which it fetches page by page from the shared
 * DataEngineContext and reloads on network-state broadcasts. onCreateView builds the list and
 * starts from any articles the engine already holds. When a network is available it also requests
 * the first page, and it registers both the engine listener and a broadcast receiver;
 * onDestroyView unregisters both and cancels pending requests. Replies arrive in onMessage, which
 * matches each reply's "id" against the two stored request numbers and either replaces or extends
 * articleList before redrawing. FeaturedAdapter packs two articles per row and ends with a footer
 * row whose drawing calls loadMore, so reaching the end of the list pulls the next page.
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
import android.widget.ListView;
import android.widget.TextView;

import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.ArticleInfo;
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

import org.apache.log4j.Logger;

public class FeaturedFragment extends Fragment implements DataEngineContext.OnMessageListener {
	@SuppressWarnings("unused")
	private final Logger s_log = Logger.getLogger(FeaturedFragment.class);
	private Mci3MLogUtil m_log = Mci3MLogUtil.getLogger(FeaturedFragment.class);

	DataEngineContext mDataEngineContext;

	/**
	 * Every request, first page or next page, passes page index 1 and size 12; next-page requests
	 * differ only in the date argument built in loadMore.
	 */
	private static final int PAGE_INDEX = 1;

	private static final int PAGE_SIZE = 12;

	private ArrayList<ArticleInfo> articleList;

	private ListView mListView;

	private FeaturedAdapter mAdapter;

	private View mNoNetwork;

	private DisplayImageOptions options;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/** 画面刷新请求编号 */
	private int mRequestLatestListId = 0;

	/** 画面加载更多请求编号 */
	private int mRequestMoreListId = 0;

	/** 首页最新窗数据已加载*/
	private boolean mFirstPageDone = false;

	/** 是否已经加载到底，全部加载完成 */
	private boolean mNoMoreData = false;

	/**
	 * Footer state for the next-page request: COMPLETE lets the footer start a fetch by itself,
	 * while FAILED or SERVER_DOWN make it wait for a tap. The request-number fields above hold 0
	 * when nothing is pending, which loadMore and onMessage both rely on.
	 */
	private Common.LoadMoreState mLoadMoreState = Common.LoadMoreState.LOAD_MORE_COMPLETE;

	/**
	 * Runs each time the view is created; the engine listener and broadcast receiver registered
	 * here are paired with the unregister calls in onDestroyView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_section_featured,
				container, false);
		mListView = (ListView) rootView.findViewById(R.id.articles_list);
		mAdapter = new FeaturedAdapter();
		mListView.setAdapter(mAdapter);
		mNoNetwork = rootView.findViewById(R.id.no_network);

		mDataEngineContext = DataEngineContext.getInstance(getActivity());

		// resetViewBeforeLoading clears a recycled ImageView before the new cover loads, so a
		// reused row does not briefly show another article's image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.build();

		// Reset so the footer does not keep an end-of-data state from an earlier view.
		this.mNoMoreData = false;

		// May be null; the adapter then shows only the footer row until a reply arrives.
		articleList = (ArrayList<ArticleInfo>) mDataEngineContext
				.getChoiceArticles();
		if (NetworkUtils.hasValidNetwork(getActivity(), false)) {
			// load first window
			if (mRequestLatestListId != 0) {
				mDataEngineContext.cancelRequest(mRequestLatestListId);
			}

			// The date argument is 0 here, where loadMore passes a publish date instead.
			mRequestLatestListId = mDataEngineContext.requestChoiceArticles("1",
					PAGE_INDEX, PAGE_SIZE, 0);
		} else {
			// no network
			if (articleList != null && !articleList.isEmpty()) {
			}

			else {
				// With no network and nothing cached the no-network view is shown; cached articles
				// are left on screen as they are.
				mNoNetwork.setVisibility(View.VISIBLE);
			}
		}

		if (mDataEngineContext != null) {
			// Makes this fragment the listener whose onMessage receives request replies.
			mDataEngineContext.registerReceiver(this, this);
		}

		if (mReceiver != null) {
			IntentFilter filter = new IntentFilter("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE");
			// Only broadcasts from senders holding that permission are delivered, and the null
			// scheduler runs onReceive on the main thread.
			getActivity().registerReceiver(mReceiver, filter, NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Cancelling and zeroing both request numbers means late replies cannot match either id in
		// onMessage, and unregistering the listener stops onMessage altogether.
		super.onDestroyView();

		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}

		if (mDataEngineContext != null) {
			if (mRequestLatestListId != 0) {
				mDataEngineContext.cancelRequest(mRequestLatestListId);
				mRequestLatestListId = 0;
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
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The old list is cleared only when it is not equal to the new one, so passing equal contents
	 * does not empty what is about to be kept; the new list is then adopted by reference.
	 */
	public void setArticleList(ArrayList<ArticleInfo> articleList) {
		if (this.articleList != null && !this.articleList.equals(articleList)) {
			this.articleList.clear();
		}

		this.articleList = articleList;
	}

	/**
	 * Appends a next-page result; when no list exists yet, the given list becomes the current one.
	 */
	public void addArticleList(ArrayList<ArticleInfo> articleList) {
		if (this.articleList != null) {
			this.articleList.addAll(articleList);
		} else {
			this.articleList = articleList;
		}
	}

	/**
	 * Keeps at most one request in flight. With no list and no first-page request it re-requests
	 * the first page instead; otherwise it returns on an empty list, on a pending next-page or
	 * first-page request, or with no network.
	 */
	public void loadMore() {
		if (this.articleList == null && this.mRequestLatestListId == 0) {
			this.mFirstPageDone = false;
			this.mRequestLatestListId = mDataEngineContext.requestChoiceArticles("1",
					PAGE_INDEX, PAGE_SIZE, 0);
			return;
		}
		if (this.articleList == null || this.articleList.size() <= 0)
			return;

		if (this.mRequestMoreListId != 0)
			return;

		if (this.mRequestLatestListId != 0)
			return;

		if (!NetworkUtils.hasValidNetwork(getActivity(), false))
			return;

		// The date cursor defaults to now and is replaced by the last article's publish date. For
		// example, after a 12-item page the request is keyed on item 11's date rather than 0.
		long maxDate = System.currentTimeMillis();
		if (this.articleList != null && this.articleList.size() > 0
				&& this.articleList.get(this.articleList.size() - 1) != null) {
			maxDate = CommonUtils.changeServerStringToLong(this.articleList
					.get(this.articleList.size() - 1).getPublishDate());
		}

		// Storing the number blocks repeat calls through the guard above and lets onMessage
		// recognise the reply.
		this.mRequestMoreListId = mDataEngineContext.requestChoiceArticles("1",
				PAGE_INDEX, PAGE_SIZE, maxDate);
		return;
	}

	/**
	 * Handles only messages whose what is 100: arg1 carries the RPC status, obj the article list,
	 * and the data Bundle's "id" the request number.
	 */
	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
			case 100:
				if (msg.arg1 == RPCClient.STATUS_OK) {
					// success
					ArrayList<ArticleInfo> tempList = (ArrayList<ArticleInfo>) msg.obj;

					// A first-page reply replaces the list; a null or empty result sets
					// mNoMoreData so the footer shows the end-of-data tip.
					if (msg.getData().getInt("id") == this.mRequestLatestListId) {
						this.mRequestLatestListId = 0;
						this.mFirstPageDone = true;

						// add to list
						setArticleList(tempList);
						if (tempList != null && tempList.size() > 0)
							this.mNoMoreData = false;
						else
							this.mNoMoreData = true;
					} else if (msg.getData().getInt("id") == this.mRequestMoreListId) {
						// A next-page reply resets the footer to COMPLETE and appends; an empty
						// page marks the end of the data.
						this.mRequestMoreListId = 0;
						mLoadMoreState = Common.LoadMoreState.LOAD_MORE_COMPLETE;

						// add to list
						if (tempList != null && tempList.size() > 0) {
							addArticleList(tempList);
							this.mNoMoreData = false;
						} else
							this.mNoMoreData = true;
					}

					// Runs for any successful reply, even one that matches neither request number.
					mAdapter.notifyDataSetChanged();
				} else {
					// fail
					if (msg.getData().getInt("id") == this.mRequestLatestListId) {
						this.mRequestLatestListId = 0;
						this.mFirstPageDone = true;
						this.mLoadMoreState = Common.LoadMoreState.LOAD_MORE_FAILED;

						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();

					} else if (msg.getData().getInt("id") == this.mRequestMoreListId) {
						this.mRequestMoreListId = 0;
						// A server-error status selects the server-down text in the footer; any
						// other failure selects the tap-to-load text.
						if(msg.arg1 == RPCClient.STATUS_SERVER_ERROR)
							mLoadMoreState = Common.LoadMoreState.LOAD_MORE_SERVER_DOWN;
						else
							this.mLoadMoreState = Common.LoadMoreState.LOAD_MORE_FAILED;

						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}

					// Any failure clears the end flag, so the footer offers a retry instead of the
					// end-of-data tip.
					this.mNoMoreData = false;
				}

				break;

			default:
				break;
		}

	}

	/**
	 * Scrolls the list back to its first row.
	 */
	public void onHomeClicked() {
		if(mListView != null)
			mListView.setSelection(0);
	}

	/**
	 * Hides the no-network view and restarts the first-page request when the "network_state" extra
	 * allows it. The extra defaults to -1; state 0, -1 and any other unlisted value do nothing.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE")) {
				int network_state = intent.getIntExtra("network_state", -1);
				switch (network_state) {
					case 0:
						break;

					case 2:
						// For state 2 the reload happens only when Configs.getNetworkMode returns
						// false; state 1 below reloads unconditionally.
						if (!Configs.getNetworkMode(getActivity())) {
							mNoNetwork.setVisibility(View.GONE);

							// load latest window
							if (mRequestLatestListId != 0) {
								// Cancelling first keeps only the newest first-page request
								// tracked, so an older reply cannot match mRequestLatestListId.
								mDataEngineContext.cancelRequest(mRequestLatestListId);
							}

							mRequestLatestListId = mDataEngineContext.requestChoiceArticles("1",
									PAGE_INDEX, PAGE_SIZE, 0);
						}

						break;

					case 1:
						mNoNetwork.setVisibility(View.GONE);

						// load latest window
						if (mRequestLatestListId != 0) {
							mDataEngineContext.cancelRequest(mRequestLatestListId);
						}

						mRequestLatestListId = mDataEngineContext.requestChoiceArticles("1",
								PAGE_INDEX, PAGE_SIZE, 0);

						break;

					default:
						break;
				}
			}
		}
	};

	public class FeaturedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is half the article count rounded up, plus the footer. For example, 5
			// articles give (5 + 1) / 2 + 1 = 4 rows, 4 articles give 3, and a null or empty list
			// gives only the footer.
			return articleList == null ? 1 : (articleList.size() + 1) / 2 + 1;
		}

		@Override
		public Object getItem(int position) {
			// Rows are drawn straight from articleList by position, so no item object or id is
			// needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled view is reused only when its tag is the matching holder class, since the
			// two row types use different layouts.
			if (getItemViewType(position) == 0) {
				ViewHolder viewHolder;

				if (convertView != null && convertView.getTag() instanceof ViewHolder) {
					viewHolder = (ViewHolder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(
						      R.layout.articles_list_item, null);

					viewHolder = new ViewHolder();
					viewHolder.coverLeft = (ImageView) convertView.findViewById(R.id.article_cover_left);
					viewHolder.titleLeft = (TextView) convertView.findViewById(R.id.article_title_left);
					viewHolder.authorLeft = (TextView) convertView.findViewById(R.id.article_author_left);
					viewHolder.dateLeft = (TextView) convertView.findViewById(R.id.article_date_left);
					viewHolder.coverRight = (ImageView) convertView.findViewById(R.id.article_cover_right);
					viewHolder.titleRight = (TextView) convertView.findViewById(R.id.article_title_right);
					viewHolder.authorRight = (TextView) convertView.findViewById(R.id.article_author_right);
					viewHolder.dateRight = (TextView) convertView.findViewById(R.id.article_date_right);
					viewHolder.articleRight = convertView.findViewById(R.id.article_item_right);

					convertView.setTag(viewHolder);
				}

				// Row p shows articles 2p and 2p + 1. For example, with 5 articles row 2 shows
				// article 4 on the left and hides the right half, because index 5 is out of range.
				int leftIndex = position * 2;
				int rightIndex = position * 2 + 1;

				DisplayMetrics displayMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				// Covers are requested as squares a third of the screen width, for example 360 by
				// 360 pixels on a display 1080 pixels wide.
				int width = displayMetrics.widthPixels / 3;

				// Left item
				if (articleList.size() > leftIndex) {
					ArticleInfo itemLeft = articleList.get(leftIndex);
					if (itemLeft != null) {
						viewHolder.titleLeft.setText(itemLeft.getTitle());
						viewHolder.authorLeft.setText(itemLeft.getAuthor());
						viewHolder.dateLeft.setText(CommonUtils.getRelativeDate(getActivity(), CommonUtils.changeServerStringToGMTLong(itemLeft.getPublishDate())));

						String imageUrl = CommonUtils.getValidImageUrl(getActivity(), itemLeft.Ico);

						imageLoader.displayImage(imageUrl, new SizedImageViewAware(viewHolder.coverLeft, new ImageSize(width, width), true), options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								// On a failed load, the URI is hashed with the loader's
								// Md5FileNameGenerator, logged, and the resulting name is passed
								// to FileUtils.deleteFiles.
								if (!TextUtils.isEmpty(imageUri)) {
									String fileName = new Md5FileNameGenerator().generate(imageUri);
									m_log.print("FeaturedFragment---- displayImage load image failed -- imageUri: " + imageUri + "; fileName: " + fileName);
									if (!TextUtils.isEmpty(fileName)) {
										FileUtils.deleteFiles(fileName);
									}
								}

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
						// Each listener captures the absolute list index, so a tap on the cover,
						// title or date opens that article; the author view gets no listener here.
						viewHolder.coverLeft.setOnClickListener(new ArticleOnClickListener(leftIndex));
						viewHolder.titleLeft.setOnClickListener(new ArticleOnClickListener(leftIndex));
						viewHolder.dateLeft.setOnClickListener(new ArticleOnClickListener(leftIndex));
					}

				}

				// Right item
				if (articleList.size() > rightIndex) {
					ArticleInfo itemRight = articleList.get(rightIndex);
					if (itemRight != null) {
						// Made visible again because a recycled row may have had its right half
						// hidden.
						viewHolder.articleRight.setVisibility(View.VISIBLE);

						viewHolder.titleRight.setText(itemRight.getTitle());
						viewHolder.authorRight.setText(itemRight.getAuthor());
						viewHolder.dateRight.setText(CommonUtils.getRelativeDate(getActivity(), CommonUtils.changeServerStringToGMTLong(itemRight.getPublishDate())));

						String imageUrl = CommonUtils.getValidImageUrl(getActivity(), itemRight.Ico);

						imageLoader.displayImage(imageUrl, new SizedImageViewAware(viewHolder.coverRight, new ImageSize(width, width), true), options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								if (!TextUtils.isEmpty(imageUri)) {
									String fileName = new Md5FileNameGenerator().generate(imageUri);
									m_log.print("FeaturedFragment---- displayImage load image failed -- imageUri: " + imageUri + "; fileName: " + fileName);
									if (!TextUtils.isEmpty(fileName)) {
										FileUtils.deleteFiles(fileName);
									}
								}

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
						viewHolder.coverRight.setOnClickListener(new ArticleOnClickListener(rightIndex));
						viewHolder.titleRight.setOnClickListener(new ArticleOnClickListener(rightIndex));
						viewHolder.dateRight.setOnClickListener(new ArticleOnClickListener(rightIndex));
					}

				} else {
					// INVISIBLE, unlike GONE, keeps the space of the right half in the row.
					viewHolder.articleRight.setVisibility(View.INVISIBLE);
				}

			} else {
				LoadMoreViewHolder viewHolder;

				if (convertView != null && convertView.getTag() instanceof LoadMoreViewHolder) {
					viewHolder = (LoadMoreViewHolder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(
						      R.layout.loadmore_item, null);
					viewHolder = new LoadMoreViewHolder();
					viewHolder.progressBar = convertView.findViewById(R.id.loadmore_progress_bar);
					viewHolder.tipView = (TextView) convertView.findViewById(R.id.loadmore_tip_no_more_data);
					viewHolder.tipLoadMore = (TextView) convertView.findViewById(R.id.loadmore_tip_load);
					viewHolder.tipNetworkUnavailable = (TextView) convertView.findViewById(R.id.loadmore_tip_network_unavailable);

					convertView.setTag(viewHolder);
				}

				// Exactly one of the four footer views is shown, chosen in this order: no network,
				// first page still pending, end of data reached, then the load-more state.
				if (!NetworkUtils.hasValidNetwork(getActivity(), false)) {
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.tipView.setVisibility(View.GONE);
					viewHolder.tipLoadMore.setVisibility(View.GONE);
					viewHolder.tipNetworkUnavailable.setVisibility(View.VISIBLE);
				} else {
					if (!mFirstPageDone) {
						viewHolder.progressBar.setVisibility(View.VISIBLE);
						viewHolder.tipView.setVisibility(View.GONE);
						viewHolder.tipLoadMore.setVisibility(View.GONE);
						viewHolder.tipNetworkUnavailable.setVisibility(View.GONE);
					} else if (mNoMoreData) {
						viewHolder.progressBar.setVisibility(View.GONE);
						viewHolder.tipView.setVisibility(View.VISIBLE);
						viewHolder.tipLoadMore.setVisibility(View.GONE);
						viewHolder.tipNetworkUnavailable.setVisibility(View.GONE);
					} else {

						// After a failure the footer waits for a tap, whose handler restores the
						// spinner, resets the state to COMPLETE and calls loadMore. The final
						// copies let the click listener reach this holder's views.
						if (mLoadMoreState != Common.LoadMoreState.LOAD_MORE_COMPLETE) {
							viewHolder.progressBar.setVisibility(View.GONE);
							viewHolder.tipView.setVisibility(View.GONE);
							viewHolder.tipLoadMore.setVisibility(View.VISIBLE);
							viewHolder.tipNetworkUnavailable.setVisibility(View.GONE);

							final View progressBar = viewHolder.progressBar;
							final TextView tipView = viewHolder.tipView;
							final TextView tipLoadMore = viewHolder.tipLoadMore;

							if(mLoadMoreState == Common.LoadMoreState.LOAD_MORE_SERVER_DOWN)
								viewHolder.tipLoadMore.setText(getString(R.string.load_more_server_down));
							else
								viewHolder.tipLoadMore.setText(getString(R.string.touch_to_load_more));
							viewHolder.tipLoadMore.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									progressBar.setVisibility(View.VISIBLE);
									tipView.setVisibility(View.GONE);
									tipLoadMore.setVisibility(View.GONE);
									mLoadMoreState = Common.LoadMoreState.LOAD_MORE_COMPLETE;
									loadMore();
								}
							});
						} else {
							viewHolder.progressBar.setVisibility(View.VISIBLE);
							viewHolder.tipView.setVisibility(View.GONE);
							viewHolder.tipLoadMore.setVisibility(View.GONE);
							viewHolder.tipNetworkUnavailable.setVisibility(View.GONE);
							// With the state COMPLETE, drawing the footer starts the next fetch;
							// loadMore's guards stop repeated redraws from sending duplicate
							// requests.
							loadMore();
						}
					}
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
			// Only the last position is the footer type 1; every earlier position is an article
			// pair.
			return position < getCount() - 1 ? 0 : 1;
		}

		public class ArticleOnClickListener implements View.OnClickListener {

			int index = -1;

			public ArticleOnClickListener(int i) {
				index = i;
			}

			@Override
			public void onClick(View v) {
				// Every article's content is set to null before the list is handed on.
				for (int i = 0; i < articleList.size(); i++) {
					articleList.get(i).setContent(null);
				}

				Intent intent = new Intent(getActivity(), ArticleActivity.class);
				Bundle b = new Bundle();
				MixPlayerApplication application = MixPlayerApplication.getInstance();
				// The list travels through the application object rather than the Intent; only the
				// tapped index goes in the extras, under "CURRENT_INDEX".
				application.setArticleList(articleList);
				b.putInt("CURRENT_INDEX", index);
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	}

	/**
	 * Holds the footer row's progress bar and three tips, and is kept as the convertView tag.
	 */
	private class LoadMoreViewHolder {
		View progressBar;
		TextView tipView;
		TextView tipLoadMore;
		TextView tipNetworkUnavailable;
	}

	/**
	 * Holds an article-pair row's views; articleRight is the container hidden when a row has no
	 * right article.
	 */
	private class ViewHolder {
		ImageView coverLeft;
		TextView titleLeft;
		TextView authorLeft;
		TextView dateLeft;

		ImageView coverRight;
		TextView titleRight;
		TextView authorRight;
		TextView dateRight;

		View articleRight;
	}
}
