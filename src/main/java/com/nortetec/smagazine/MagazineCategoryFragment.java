/*
 * Shows one magazine category as a list whose rows each hold up to three covers, followed by one
 * footer row that reports loading state and drives paging. onCreateView fills the list from the
 * engine's cache for the category, asks the DataEngineContext for the first page, and registers
 * for both engine messages and a network-change broadcast. onMessage matches each reply by its
 * request id, either replacing the list (first page) or appending to it (next page), and then
 * refreshes the adapter. The adapter reads the fragment's shared fields (list, request ids,
 * first-page and no-more-data flags, load-more state) to choose what the footer shows, and its
 * loadMore asks for the next page using the last item's publish date and rank id as a cursor.
 * onDestroyView undoes both registrations and cancels any pending requests.
 */
package com.nortetec.smagazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.common.Common.LoadMoreState;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.MagazineInfo;
import com.nortetec.smagazine.engine.data.MagazineState;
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
 * Receives engine replies through onMessage once registered in onCreateView; replies are
 * dispatched by msg.what and then filtered by the request id carried in the message data.
 */
public class MagazineCategoryFragment extends Fragment implements DataEngineContext.OnMessageListener {
    private final Logger s_log = Logger.getLogger(MagazineCategoryFragment.class);
    /**
     * Logger used by the cover-loading failure callbacks to record the failed URI and the derived
     * file name before that file is deleted.
     */
    private Mci3MLogUtil m_log = Mci3MLogUtil.getLogger(MagazineCategoryFragment.class);

    /**
     * Application-wide log that records each magazine opened from this list, keyed by magazine id.
     */
    private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
    /**
     * Id of the outstanding first-page request, or 0 when none is pending; 0 is the idle marker
     * checked before issuing or cancelling, and it is reset when a reply with this id arrives.
     */
    private int mRequestMagazineListId = 0;
    /**
     * Id of the outstanding next-page request, or 0 when idle; onMessage compares against it to
     * tell an append reply from a replace reply.
     */
    private int mRequestMoreListId = 0;
    private StoreAdapter mStoreAdapter;
    /**
     * Items drawn by the adapter, three per row; the reference itself is replaced by the cache
     * lookup, by setDataList and by the code-131 reply, which is why callers check it for null.
     */
    private List<MagazineInfo> mMagazineList = new ArrayList<MagazineInfo>();
    /**
     * Vertical padding in pixels for cover rows; 20 is only the value until onCreateView reads the
     * dimension resource.
     */
    private int mPadding = 20;
    private ListView mListView;
    /**
     * Placeholder shown when there is no network and nothing cached; the network-change receiver
     * hides it again before reloading.
     */
    private View mNoNetwork;

    /**
     * The page index sent is always this value: the next page is selected by passing the last
     * item's time and rank id, not by advancing the index.
     */
    private static final int PAGE_INDEX = 1;
    /**
     * Items asked for per request; 12 items fill four rows of three.
     */
    private static final int PAGE_SIZE = 12;
    private DataEngineContext mDataEngineContext;

    private int positon = 0;
    int gallerypisition = 0;

    /**
     * Publish time and rank id of the last loaded item, recorded by loadMore as the cursor for the
     * next-page request.
     */
    private long mMagazineRequestTime = -1;
    private int mMagazineRequestID = -1;
    /**
     * False until the first-page reply arrives, whether it succeeds or fails; while false, the
     * footer shows only a progress bar.
     */
    private boolean mFirstPageDone = false;
    /**
     * Set when a successful 103 or 126 reply carries no items, and on every successful 131 reply;
     * it makes the footer show the no-more-data text and stop calling loadMore.
     */
    private boolean mNoMoreData = false;
    /**
     * Outcome of the last next-page attempt. COMPLETE lets the footer fetch automatically when
     * drawn; any other value makes it show a tap-to-retry or server-down tip instead.
     */
    private LoadMoreState mLoadMoreState = LoadMoreState.LOAD_MORE_COMPLETE;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreateView: covers are cached in memory and on disk, and each view is cleared
     * before loading so a recycled row does not keep showing its previous cover.
     */
    private DisplayImageOptions options;

    /**
     * Selects the list shown: 0, 1 and 2 choose among the three engine queries in requestDataList
     * and getDataFromCache. The value -1 means unset, in which case onCreateView reads it from the
     * fragment arguments.
     */
    private int categoryId = -1;

    /**
     * Lets the host set the category directly; when called before the view is created,
     * onCreateView skips reading the "categoryId" argument.
     */
    public void setCategoryId(int mCategoryId) {
        categoryId = mCategoryId;
    };

    /**
     * Order matters here: the engine context must be obtained before getDataFromCache, which
     * returns an empty list while the context is null, and the adapter must be created before any
     * reply can reach onMessage.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (categoryId == -1) {
            // getArguments() is dereferenced without a check, so a fragment created without
            // setCategoryId must carry a "categoryId" argument.
            categoryId = getArguments().getInt("categoryId");
        }
        View rootView = inflater.inflate(R.layout.fragment_section_store, container, false);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();
        // Reset so that a recreated view starts with a footer that will try to load more.
        mNoMoreData = false;
        mListView = (ListView) rootView.findViewById(R.id.magazines_list);
        mNoNetwork = rootView.findViewById(R.id.no_network);
        mDataEngineContext = DataEngineContext.getInstance(getActivity());
        // Cached items are shown immediately while the network request is still running.
        mMagazineList = getDataFromCache();
        mStoreAdapter = new StoreAdapter();
        mListView.setAdapter(mStoreAdapter);
        if (NetworkUtils.hasValidNetwork(getActivity(), false)) {
            // A first-page request still pending is cancelled before the new request replaces its
            // id, so only the newest reply can match mRequestMagazineListId.
            if (mRequestMagazineListId != 0) {
                mDataEngineContext.cancelRequest(mRequestMagazineListId);
            }
            // The first page uses time 0 and id 0; loadMore passes the last item's values instead.
            mRequestMagazineListId = requestDataList(PAGE_INDEX, PAGE_SIZE, 0, 0);
        } else if (mMagazineList == null || mMagazineList.isEmpty()) {
            mNoNetwork.setVisibility(View.VISIBLE);
        }
        mPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_store_padding);
        if (mDataEngineContext != null) {
            // Registers this fragment for engine messages; the matching unregisterReceiver call is
            // in onDestroyView.
            mDataEngineContext.registerReceiver(this, this);
        }
        // 注册网络状态广播
        if (mReceiver != null) {
            // Only senders holding NETWORK_STATE_PERMISSION can deliver this broadcast; each view
            // creation registers once, and onDestroyView unregisters.
            IntentFilter filter = new IntentFilter("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE");
            getActivity().registerReceiver(mReceiver, filter, NetworkStateReceiver.NETWORK_STATE_PERMISSION, null);
        }
        return rootView;
    }

    /**
     * Routes a page request to the engine query for categoryId and returns the engine's request
     * id, which callers store so the reply can be matched in onMessage. Category 0 pages by
     * publish time, category 2 by page size and rank id, and category 1 ignores every argument.
     * Any other category sends nothing and returns -1.
     */
    private int requestDataList(int pageIndex, int pageSize, long time, int id) {
        int mRet = -1;
        if (categoryId == 0) {
            mRet = mDataEngineContext.requestMagazineList(pageIndex, pageSize, time);
        } else if (categoryId == 1) {
            mRet = mDataEngineContext.requestSpecialRecommendList();
        } else if (categoryId == 2) {
            mRet = mDataEngineContext.requestDownloadRankingList(pageSize, id);
        }
        return mRet;
    }

    /**
     * Refetches the first page after a network-change broadcast. A state extra of 0 is skipped,
     * while a missing extra reads as -1 and passes; the reload also needs hasValidNetwork to
     * agree.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE")) {
                int state = intent.getIntExtra("network_state", -1);
                if (state != 0
                        && NetworkUtils.hasValidNetwork(getActivity(), true)) {
                    // Hides the no-network placeholder before the reload starts, so the list area
                    // is visible while the reply is awaited.
                    mNoNetwork.setVisibility(View.GONE);
                    if (mRequestMagazineListId != 0) {
                        mDataEngineContext.cancelRequest(mRequestMagazineListId);
                    }
                    mRequestMagazineListId = requestDataList(PAGE_INDEX, PAGE_SIZE, 0, 0);
                }
            }
        }
    };

    /**
     * Undoes onCreateView's registrations and cancels both pending requests. It zeroes their ids
     * so that a later view starts idle and a late reply matches neither id.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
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

    /**
     * Recomputes the viewed flag of the items already held, so the new-item mark can disappear for
     * magazines opened while away, and writes each new item's state back to the engine.
     */
    public void onResume() {
        super.onResume();
        if (mStoreAdapter != null) {
            // Redraws the rows so that changes made while another activity was in front, such as
            // an item marked viewed on click, are drawn.
            mStoreAdapter.notifyDataSetChanged();
        }
        // Obtains the engine context again only when it is missing and CommonUtils reports that
        // the user was away for the interval it checks.
        if (CommonUtils.isLeaveStoreHalfAnHour(getActivity()) && mDataEngineContext == null) {
            mDataEngineContext = DataEngineContext.getInstance(getActivity());
        }
        if (mMagazineList != null && !mMagazineList.isEmpty()) {
            for (MagazineInfo item : mMagazineList) {
                if (item != null) {
                    if (item.getIsNew() > 0) {
                        MagazineState status = mDataEngineContext.getMagazineState(item
                                .getMagazineId());
                        // An item stays marked new when nothing is stored for it, when compareTime
                        // of the stored time against its publish date is negative, or when the
                        // stored view flag is 0 or less.
                        if (status == null
                                || CommonUtils.compareTime(status.getUpdateTime(),
                                        item.getPublishDate()) < 0
                                || status.getViewFlag() <= 0) {
                            item.setViewed(false);
                            // Replaces the stored state with one that has view flag 0 and the
                            // item's publish date as its time.
                            status = new MagazineState(item.getMagazineId(), item
                                    .getPublishDate(), 0);
                        } else {
                            item.setViewed(true);
                            // Keeps the stored viewed state but moves its time to the publish date
                            // before it is written back.
                            status.setUpdateTime(item.getPublishDate());
                        }
                        mDataEngineContext.insertOrUpdateMagazineState(status);
                    } else {
                        item.setViewed(true);
                    }
                }
            }
        }

    }

    public void onPause() {
        super.onPause();
        // Saves the time the fragment was left, through Configs, each time it pauses.
        Configs.saveLeaveStoreTime(getActivity());
    }

    /**
     * Handles engine replies for message codes 103, 126 and 131. Replies to the first-page id
     * replace the list and replies to the next-page id append to it; both clear the matching id,
     * so the footer and loadMore see the request as finished.
     */
    public void onMessage(Message msg) {
        switch (msg.what) {
        case 103:
            // Replies whose id matches neither pending request are ignored.
            if (msg.getData().getInt("id") == mRequestMagazineListId
                    || msg.getData().getInt("id") == mRequestMoreListId) {
                if (msg.arg1 == RPCClient.STATUS_OK) {
                    // On success, msg.obj carries the items, and the cast expects the engine to
                    // send an ArrayList of MagazineInfo.
                    ArrayList<MagazineInfo> receivedList = (ArrayList<MagazineInfo>) msg.obj;
                    if (mMagazineList == null) {
                        mMagazineList = new ArrayList<MagazineInfo>();
                    }
                    // A first-page reply marks the first page done and clears the old items,
                    // including cached ones, so that the reply replaces them.
                    if (msg.getData().getInt("id") == mRequestMagazineListId) {
                        mRequestMagazineListId = 0;
                        mFirstPageDone = true;
                        mMagazineList.clear();
                    } else if (msg.getData().getInt("id") == mRequestMoreListId) {
                        mRequestMoreListId = 0;
                        this.mLoadMoreState = LoadMoreState.LOAD_MORE_COMPLETE;
                    }
                    if (receivedList != null && receivedList.size() > 0) {
                        for (MagazineInfo item : receivedList) {
                            if (item != null) {
                                // Uses the same rule as onResume to decide whether each received
                                // item is drawn with the new mark.
                                if (item.getIsNew() > 0) {
                                    MagazineState status = mDataEngineContext.getMagazineState(item
                                            .getMagazineId());
                                    if (status == null
                                            || CommonUtils.compareTime(status.getUpdateTime(),
                                                    item.getPublishDate()) < 0
                                            || status.getViewFlag() <= 0) {
                                        item.setViewed(false);
                                    } else {
                                        item.setViewed(true);
                                    }
                                } else {
                                    item.setViewed(true);
                                }

                                // Every received item's state is then stored with view flag 1 or 0
                                // to match that decision, which is what onResume and the click
                                // handler later read back.
                                MagazineState newStatus = new MagazineState(item.getMagazineId(),
                                        item.getPublishDate(), item.isViewed() ? 1 : 0);
                                mDataEngineContext.insertOrUpdateMagazineState(newStatus);
                            }
                        }
                        // Items are appended only after the loop, so the viewed flags set above
                        // travel with them.
                        mMagazineList.addAll(receivedList);
                        mNoMoreData = false;
                    } else {
                        // A null or empty successful reply ends paging: the footer shows the
                        // no-more-data text and stops calling loadMore.
                        mNoMoreData = true;
                    }
                    // setDataList assigns the same list back to mMagazineList and asks the list
                    // view to redraw.
                    mStoreAdapter.setDataList(mMagazineList);
                    mStoreAdapter.notifyDataSetChanged();
                } else {
                    // A failed first page is still marked done and set to FAILED. The footer then
                    // offers a tap instead of a spinner, and that tap calls loadMore, which
                    // refetches the first page when the list is empty.
                    if (msg.getData().getInt("id") == mRequestMagazineListId) {
                        mRequestMagazineListId = 0;
                        mFirstPageDone = true;
                        mLoadMoreState = LoadMoreState.LOAD_MORE_FAILED;
                        if (mStoreAdapter != null) {
                            mStoreAdapter.notifyDataSetChanged();
                        }
                    } else if (msg.getData().getInt("id") == mRequestMoreListId) {
                        mRequestMoreListId = 0;
                        // Only a next-page failure distinguishes a server error, which gets its
                        // own tip; every other failure offers a retry.
                        if (msg.arg1 == RPCClient.STATUS_SERVER_ERROR) {
                            mLoadMoreState = LoadMoreState.LOAD_MORE_SERVER_DOWN;
                        } else {
                            mLoadMoreState = LoadMoreState.LOAD_MORE_FAILED;
                        }
                        if (mStoreAdapter != null) {
                            mStoreAdapter.notifyDataSetChanged();
                        }
                    }
                    // Cleared so that a failed request is never shown as the end of the data.
                    mNoMoreData = false;
                }
            }
            break;

        // Handled the same way as 103, except that items are added without computing viewed flags
        // or storing any state, so they keep whatever viewed flag they arrived with.
        case 126:
            if (msg.getData().getInt("id") == mRequestMagazineListId
                    || msg.getData().getInt("id") == mRequestMoreListId) {
                if (msg.arg1 == RPCClient.STATUS_OK) {
                    ArrayList<MagazineInfo> receivedList = (ArrayList<MagazineInfo>) msg.obj;
                    if (mMagazineList == null) {
                        mMagazineList = new ArrayList<MagazineInfo>();
                    }
                    if (msg.getData().getInt("id") == mRequestMagazineListId) {
                        mRequestMagazineListId = 0;
                        mFirstPageDone = true;
                        mMagazineList.clear();
                    } else if (msg.getData().getInt("id") == mRequestMoreListId) {
                        mRequestMoreListId = 0;
                        this.mLoadMoreState = LoadMoreState.LOAD_MORE_COMPLETE;
                    }
                    if (receivedList != null && receivedList.size() > 0) {
                        mMagazineList.addAll(receivedList);
                        mNoMoreData = false;
                    } else {
                        mNoMoreData = true;
                    }
                    mStoreAdapter.setDataList(mMagazineList);
                    mStoreAdapter.notifyDataSetChanged();
                } else {
                    if (msg.getData().getInt("id") == mRequestMagazineListId) {
                        mRequestMagazineListId = 0;
                        mFirstPageDone = true;
                        mLoadMoreState = LoadMoreState.LOAD_MORE_FAILED;
                        if (mStoreAdapter != null) {
                            mStoreAdapter.notifyDataSetChanged();
                        }
                    } else if (msg.getData().getInt("id") == mRequestMoreListId) {
                        mRequestMoreListId = 0;
                        if (msg.arg1 == RPCClient.STATUS_SERVER_ERROR) {
                            mLoadMoreState = LoadMoreState.LOAD_MORE_SERVER_DOWN;
                        } else {
                            mLoadMoreState = LoadMoreState.LOAD_MORE_FAILED;
                        }
                        if (mStoreAdapter != null) {
                            mStoreAdapter.notifyDataSetChanged();
                        }
                    }
                    mNoMoreData = false;
                }
            }
            break;
        // Only replies to the first-page request are accepted, and success always sets
        // mNoMoreData, so this list is loaded in one request and the footer never pages further.
        case 131:
            if (msg.getData().getInt("id") == mRequestMagazineListId) {
                // Set before the status check, so both success and failure end the footer's
                // initial spinner.
                mFirstPageDone = true;
                if (msg.arg1 == RPCClient.STATUS_OK) {
                    ArrayList<MagazineInfo> receivedList = (ArrayList<MagazineInfo>) msg.obj;
                    if (mMagazineList == null) {
                        mMagazineList = new ArrayList<MagazineInfo>();
                    }
                    if (msg.getData().getInt("id") == mRequestMagazineListId) {
                        mRequestMagazineListId = 0;
                        mMagazineList.clear();
                        // Also drops any pending next-page id and resets the load-more state,
                        // because this reply is treated as the whole list.
                        mRequestMoreListId = 0;
                        this.mLoadMoreState = LoadMoreState.LOAD_MORE_COMPLETE;
                    }
                    if (receivedList != null && receivedList.size() > 0) {
                        // Takes the received list object itself rather than copying into the
                        // cleared one; with a null or empty reply, the cleared list stays and the
                        // grid shows only the footer.
                        mMagazineList = receivedList;
                    }
                    mNoMoreData = true;
                    mStoreAdapter.setDataList(mMagazineList);
                    mStoreAdapter.notifyDataSetChanged();
                } else {
                    if (msg.getData().getInt("id") == mRequestMagazineListId) {
                        mRequestMagazineListId = 0;
                        // Unlike the first-page failures of 103 and 126, a failure here separates
                        // a server error for the footer tip.
                        if (msg.arg1 == RPCClient.STATUS_SERVER_ERROR) {
                            mLoadMoreState = LoadMoreState.LOAD_MORE_SERVER_DOWN;
                        } else {
                            mLoadMoreState = LoadMoreState.LOAD_MORE_FAILED;
                        }
                        if (mStoreAdapter != null) {
                            mStoreAdapter.notifyDataSetChanged();
                        }
                    }
                    mNoMoreData = false;
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Lays out mMagazineList as rows of three covers plus one footer row. It keeps no list of its
     * own and reads the fragment's fields directly, so any change to mMagazineList must be
     * followed by notifyDataSetChanged.
     */
    private class StoreAdapter extends BaseAdapter {

        /**
         * Replaces the fragment's shared list reference itself, not a copy, and asks the view to
         * redraw.
         */
        public void setDataList(List<MagazineInfo> list) {
            mMagazineList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With no items, only the footer row exists. Otherwise the count is ceil(size/3) cover
            // rows plus the footer: 12 items give 4+1=5, and 13 items give 4+2=6, where row 4
            // holds item 12 alone and row 5 is the footer.
            if (mMagazineList == null || mMagazineList.size() < 1) {
                return 1;
            } else {
                return mMagazineList.size() % 3 > 0 ? mMagazineList.size() / 3 + 2 : mMagazineList
                        .size() / 3 + 1;
            }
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
        public int getItemViewType(int position) {
            // Only the last position is the footer (type 1) and all others are cover rows (type
            // 0), which is why getViewTypeCount returns 2; the list view recycles each layout only
            // into its own type.
            if (position < getCount() - 1) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                ViewHolder vh;

                // Inflates the row and finds its nine slot views once, caching them in a
                // ViewHolder stored as the view's tag.
                if (convertView == null) {
                    vh = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.fragment_store_adapter, null);
                    vh.leftLL = (LinearLayout) convertView.findViewById(R.id.left_ll);
                    vh.imgLeft = (ImageView) convertView.findViewById(R.id.left_adimg);
                    vh.tvLeft = (TextView) convertView.findViewById(R.id.left_adtv);

                    vh.middleLL = (LinearLayout) convertView.findViewById(R.id.middle_ll);
                    vh.imgMiddle = (ImageView) convertView.findViewById(R.id.middle_adimg);
                    vh.tvMiddle = (TextView) convertView.findViewById(R.id.middle_adtv);

                    vh.rightLL = (LinearLayout) convertView.findViewById(R.id.right_ll);
                    vh.imgRight = (ImageView) convertView.findViewById(R.id.right_adimg);
                    vh.tvRight = (TextView) convertView.findViewById(R.id.right_adtv);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                }
                // Row r shows items 3r, 3r+1 and 3r+2; for example, row 2 shows items 6, 7 and 8.
                int index_left = position * 3;
                int index_middle = position * 3 + 1;
                int index_right = position * 3 + 2;
                // 判断最后一行是否是三个
                if (index_right >= mMagazineList.size() - 1) {
                    // Rows whose right index reaches size-1 get bottom padding as well as top.
                    // With 12 items, row 3 (right index 11) gets both, while rows 0 to 2 get only
                    // the top.
                    convertView.setPadding(0, mPadding, 0, mPadding);
                } else {
                    convertView.setPadding(0, mPadding, 0, 0);
                }
                // Each cover is requested at a third of the screen width and 1.3 times that as
                // height; on a screen 1080 pixels wide, that is 360 by 468.
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels / 3;
                int height = (int) (dm.widthPixels * 1.3f / 3);
                // The left slot is filled whenever its index exists, and its visibility is never
                // changed, since every cover row counted by getCount holds at least one item.
                if (mMagazineList.size() > index_left) {
                    MagazineInfo itemleft = mMagazineList.get(index_left);
                    if (itemleft != null) {
                        String cover = CommonUtils.getValidImageUrl(getActivity(),
                                itemleft.getItemCover()); // 封面
                        // Loads the cover at the computed size, with the options built in
                        // onCreateView.
                        mImageLoader.displayImage(cover,
                                new SizedImageViewAware(vh.imgLeft, new ImageSize(width, height), true),
                                options, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                                        // On failure, derives a file name from the URI with
                                        // Md5FileNameGenerator, logs both, and asks FileUtils to
                                        // delete files of that name; an empty URI or name skips
                                        // this.
                                        if (!TextUtils.isEmpty(imageUri)) {
                                            Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
                                            String fileName = fileNameGenerator.generate(imageUri);
                                            m_log.print("StoreFragment---- displayImage load image failed -- imageUri: "
                                                    + imageUri + "; fileName: " + fileName);
                                            if (!TextUtils.isEmpty(fileName)) {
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

                        vh.tvLeft.setText(itemleft.getMagazineName());

                        // The new mark is drawn left of the title only for items flagged new and
                        // not yet viewed. The else branch clears it, so a recycled row does not
                        // keep a previous item's mark.
                        if (itemleft.getIsNew() > 0 && !itemleft.isViewed()) {
                            Drawable newItemmarkDrawable = getResources().getDrawable(
                                    R.drawable.mark_new_item);
                            newItemmarkDrawable.setBounds(0, 0, newItemmarkDrawable
                                    .getMinimumWidth(), newItemmarkDrawable.getMinimumHeight());
                            vh.tvLeft.setCompoundDrawables(newItemmarkDrawable, null, null, null);
                            vh.tvLeft.setCompoundDrawablePadding(8);
                        } else {
                            vh.tvLeft.setCompoundDrawables(null, null, null, null);
                        }

                        // A fresh listener is created on each bind and captures this slot's list
                        // index, which onClick resolves at tap time.
                        vh.leftLL.setOnClickListener(new MazagineItemOnClickListener(index_left));
                    }
                }
                if (mMagazineList.size() > index_middle) {
                    // The middle and right slots are set visible or INVISIBLE on every bind.
                    // INVISIBLE rather than GONE keeps their space in a short last row, and
                    // resetting on each bind keeps a recycled row from hiding a slot it now needs.
                    vh.middleLL.setVisibility(View.VISIBLE);
                    MagazineInfo itemright = mMagazineList.get(index_middle);

                    if (itemright != null) {
                        String cover = CommonUtils.getValidImageUrl(getActivity(),
                                itemright.getItemCover()); // 封面
                        mImageLoader.displayImage(cover,
                                new SizedImageViewAware(vh.imgMiddle, new ImageSize(width, height), true),
                                options, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                                        if (!TextUtils.isEmpty(imageUri)) {
                                            Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
                                            String fileName = fileNameGenerator.generate(imageUri);
                                            m_log.print("StoreFragment---- displayImage load image failed -- imageUri: "
                                                    + imageUri + "; fileName: " + fileName);
                                            if (!TextUtils.isEmpty(fileName)) {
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

                        vh.tvMiddle.setText(itemright.getMagazineName());

                        if (itemright.getIsNew() > 0 && !itemright.isViewed()) {
                            Drawable newItemmarkDrawable = getResources().getDrawable(
                                    R.drawable.mark_new_item);
                            newItemmarkDrawable.setBounds(0, 0, newItemmarkDrawable
                                    .getMinimumWidth(), newItemmarkDrawable.getMinimumHeight());
                            vh.tvMiddle.setCompoundDrawables(newItemmarkDrawable, null, null, null);
                            vh.tvMiddle.setCompoundDrawablePadding(8);
                        } else {
                            vh.tvMiddle.setCompoundDrawables(null, null, null, null);
                        }

                        vh.middleLL.setOnClickListener(new MazagineItemOnClickListener(
                                index_middle));
                    }
                } else {
                    vh.middleLL.setVisibility(View.INVISIBLE);
                }
                if (mMagazineList.size() > index_right) {
                    vh.rightLL.setVisibility(View.VISIBLE);
                    MagazineInfo itemright = mMagazineList.get(index_right);
                    if (itemright != null) {
                        String cover = CommonUtils.getValidImageUrl(getActivity(),
                                itemright.getItemCover());
                        // Uses the same sizing, loading and failure handling as the left and
                        // middle slots.
                        mImageLoader.displayImage(cover,
                                new SizedImageViewAware(vh.imgRight, new ImageSize(width, height), true),
                                options, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                                        if (!TextUtils.isEmpty(imageUri)) {
                                            Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
                                            String fileName = fileNameGenerator.generate(imageUri);
                                            m_log.print("StoreFragment---- displayImage load image failed -- imageUri: "
                                                    + imageUri + "; fileName: " + fileName);
                                            if (!TextUtils.isEmpty(fileName)) {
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
                        vh.tvRight.setText(itemright.getMagazineName());

                        if (itemright.getIsNew() > 0 && !itemright.isViewed()) {
                            Drawable newItemmarkDrawable = getResources().getDrawable(
                                    R.drawable.mark_new_item);
                            newItemmarkDrawable.setBounds(0, 0, newItemmarkDrawable
                                    .getMinimumWidth(), newItemmarkDrawable.getMinimumHeight());
                            vh.tvRight.setCompoundDrawables(newItemmarkDrawable, null, null, null);
                            vh.tvRight.setCompoundDrawablePadding(8);
                        } else {
                            vh.tvRight.setCompoundDrawables(null, null, null, null);
                        }

                        vh.rightLL.setOnClickListener(new MazagineItemOnClickListener(index_right));
                    }
                } else {
                    vh.rightLL.setVisibility(View.INVISIBLE);
                }

            } else {
                // Footer row: its content is chosen in priority order by network availability,
                // then whether the first page has returned, then whether paging has ended, and
                // finally the last load-more outcome.
                LoadMoreViewHolder holder;
                // The instanceof check re-inflates the footer if a cover row's view is offered for
                // reuse.
                if (convertView == null || !(convertView.getTag() instanceof LoadMoreViewHolder)) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_item,
                            null);
                    holder = new LoadMoreViewHolder();

                    holder.progressBar = convertView.findViewById(R.id.loadmore_progress_bar);
                    holder.tipView = (TextView) convertView
                            .findViewById(R.id.loadmore_tip_no_more_data);
                    holder.tipView.setText(getString(R.string.no_more_magazine));
                    holder.tipLoadMore = (TextView) convertView.findViewById(R.id.loadmore_tip_load);
                    holder.tipNetworkUnavailable = (TextView) convertView
                            .findViewById(R.id.loadmore_tip_network_unavailable);

                    convertView.setTag(holder);
                } else {
                    holder = (LoadMoreViewHolder) convertView.getTag();
                }

                // Having no network overrides every other state, leaving only the unavailable tip
                // visible.
                if (!NetworkUtils.hasValidNetwork(getActivity(), false)) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.tipView.setVisibility(View.GONE);
                    holder.tipLoadMore.setVisibility(View.GONE);
                    holder.tipNetworkUnavailable.setVisibility(View.VISIBLE);
                } else if (!mFirstPageDone) {
                    // first network request not done
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.tipView.setVisibility(View.GONE);
                    holder.tipLoadMore.setVisibility(View.GONE);
                    holder.tipNetworkUnavailable.setVisibility(View.GONE);
                } else if (mNoMoreData) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.tipView.setVisibility(View.VISIBLE);
                    holder.tipLoadMore.setVisibility(View.GONE);
                    holder.tipNetworkUnavailable.setVisibility(View.GONE);
                } else {
                    // A failed or server-down load shows a tappable tip rather than calling
                    // loadMore on each redraw, so a persistent failure does not resend a request
                    // every time the footer is drawn.
                    if (mLoadMoreState != LoadMoreState.LOAD_MORE_COMPLETE) {
                        // not load more completed
                        holder.progressBar.setVisibility(View.GONE);
                        holder.tipView.setVisibility(View.GONE);
                        holder.tipLoadMore.setVisibility(View.VISIBLE);
                        holder.tipNetworkUnavailable.setVisibility(View.GONE);
                        final View progressBar = holder.progressBar;
                        final TextView tipView = holder.tipView;
                        if (mLoadMoreState == LoadMoreState.LOAD_MORE_SERVER_DOWN) {
                            holder.tipLoadMore.setText(getString(R.string.load_more_server_down));
                        } else {
                            holder.tipLoadMore.setText(getString(R.string.touch_to_load_more));
                        }
                        final TextView tipLoadMore = holder.tipLoadMore;
                        // Tapping shows the spinner, resets the state to COMPLETE and calls
                        // loadMore; the footer shows the result when onMessage next redraws the
                        // list.
                        holder.tipLoadMore.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                progressBar.setVisibility(View.VISIBLE);
                                tipView.setVisibility(View.GONE);
                                tipLoadMore.setVisibility(View.GONE);
                                mLoadMoreState = LoadMoreState.LOAD_MORE_COMPLETE;
                                loadMore();
                            }
                        });
                    } else {
                        // load more completed.
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.tipView.setVisibility(View.GONE);
                        holder.tipLoadMore.setVisibility(View.GONE);
                        holder.tipNetworkUnavailable.setVisibility(View.GONE);
                        // Binding the footer in the COMPLETE state is what triggers the next page:
                        // scrolling it into view calls loadMore, whose id checks stop duplicate
                        // requests while one is pending.
                        loadMore();
                    }
                }
            }
            return convertView;
        }

        /**
         * Sends at most one request per call: a first-page refetch when the list is null or empty
         * and nothing is pending, otherwise a next-page request that needs both ids idle and a
         * valid network.
         */
        public void loadMore() {
            // With no list or an empty one and nothing in flight, the first page is fetched again
            // instead of a next page.
            if ((mMagazineList == null || mMagazineList.isEmpty()) && mRequestMagazineListId == 0) {
                mRequestMagazineListId = requestDataList(PAGE_INDEX, PAGE_SIZE, 0, 0);
                // Puts the footer back to its spinner until the first-page reply arrives.
                mFirstPageDone = false;
            }
            if (mMagazineList != null && mMagazineList.size() > 0 && mRequestMoreListId == 0
                    && mRequestMagazineListId == 0
                    && NetworkUtils.hasValidNetwork(getActivity(), false)) {
                // The cursor is the last item's publish date converted to a long plus its rank id;
                // requestDataList passes the time for category 0 and the id for category 2.
                mMagazineRequestTime = CommonUtils
                        .changeServerStringToLong(mMagazineList.get(mMagazineList.size() - 1)
                                .getPublishDate());
                mMagazineRequestID = mMagazineList.get(mMagazineList.size() - 1).getRankId();
                // Category 1 is never asked for a next page, so mRequestMoreListId stays 0 for it.
                if (categoryId != 1) {
                    mRequestMoreListId = requestDataList(PAGE_INDEX, PAGE_SIZE,
                            mMagazineRequestTime, mMagazineRequestID);
                }
            }

        }

        /**
         * Views of the footer row; exactly one of them is made visible for each state that getView
         * handles.
         */
        private class LoadMoreViewHolder {
            View progressBar;
            TextView tipView;
            TextView tipLoadMore;
            TextView tipNetworkUnavailable;
        }

        /**
         * Slot views of a cover row, found once at inflation and reused through the row's tag.
         */
        private class ViewHolder {
            private ImageView imgLeft;
            private ImageView imgMiddle;
            private ImageView imgRight;
            private TextView tvLeft;
            private TextView tvMiddle;
            private TextView tvRight;
            private LinearLayout leftLL;
            private LinearLayout middleLL;
            private LinearLayout rightLL;
        }

        /**
         * Opens StoreDetailsActivity for the item at the captured index, then records the item as
         * viewed both in memory and in the stored state.
         */
        public class MazagineItemOnClickListener implements View.OnClickListener {
            int index = -1;

            public MazagineItemOnClickListener(int position) {
                index = position;
            }

            public void onClick(View view) {
                // The index is resolved against the current list when the tap happens, so it
                // refers to whatever item sits there at that moment.
                MagazineInfo item = mMagazineList.get(index);
                if (item != null) {
                    Log.d("MMMagazine", "MagazineCategoryFragment ----> enterMagazine: magazineId:"
                            + item.getMagazineId() + ", magazineName:" + item.getMagazineName());
                    mmmLog.getlog("enterMagazine", "" + item.getMagazineId());
                    Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("magazine_id", item.getMagazineId());
                    bundle.putString("magazine_title", item.getMagazineName());
                    // The cover passed to the details screen is the magazine cover, not the item
                    // cover shown in the grid.
                    String cover = CommonUtils
                            .getValidImageUrl(getActivity(), mMagazineList.get(index)
                                    .getMagazineCover());
                    bundle.putString("magazine_cover", cover);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Marking the item viewed in memory lets the notifyDataSetChanged in onResume
                    // drop the new mark when the user returns.
                    item.setViewed(true);
                    MagazineState magazingState = mDataEngineContext.getMagazineState(item
                            .getMagazineId());
                    // Stores view flag 1 only when nothing is stored yet, when the stored flag is
                    // 0, or when compareTime of the publish date against the stored time is
                    // positive; otherwise the stored state is left as it is.
                    if (magazingState == null || magazingState.getViewFlag() == 0
                            || CommonUtils.compareTime(item.getPublishDate(), magazingState.getUpdateTime()) > 0) {
                        MagazineState newState = new MagazineState(item.getMagazineId(), item.getPublishDate(), 1);
                        mDataEngineContext.insertOrUpdateMagazineState(newState);
                    }
                }
            }

        }
    }

    public void onHomeClicked() {
        if (mListView != null) {
            // Scrolls the list back to its first row, and does nothing before the view exists.
            mListView.setSelection(0);
        }
    }

    /**
     * Returns the engine's stored list for categoryId, or a new empty list when the engine context
     * is missing or the category is not 0, 1 or 2. The result becomes the adapter's shared list
     * directly, without a copy.
     */
    private List<MagazineInfo> getDataFromCache() {
        List<MagazineInfo> infoList = new ArrayList<MagazineInfo>();
        if (mDataEngineContext != null) {
            if (categoryId == 0) {
                infoList = mDataEngineContext.getMagazineInfos();
            } else if (categoryId == 1) {
                infoList = mDataEngineContext.getSpecialRecommendMagazineInfos();
            } else if (categoryId == 2) {
                infoList = mDataEngineContext.getDownLoadRankingInfos();
            }
        }
        return infoList;
    }
}
