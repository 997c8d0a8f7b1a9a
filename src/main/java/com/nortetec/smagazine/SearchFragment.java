/*
 * Searches magazines by keyword and shows the results in a grid, fetching more as the user
 * scrolls. queryTextSubmit strips whitespace from the keyword, cancels any pending first-page
 * request, sends a new one and shows a progress dialog. onMessage matches each engine reply
 * against the two pending request ids: a first-page reply replaces the list, a load-more reply
 * appends to it, and a failed first-page reply replaces the grid with an error text. onLoadMore
 * asks for the next batch, keyed on the publish date of the last item shown. onResume and onPause
 * register and unregister the listener and cancel pending requests. onCreateView must run before
 * queryTextSubmit, which uses the views and engine it sets up.
 */
package com.nortetec.smagazine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.adapter.SearchAdapter;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.MagazineInfo;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.widget.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 搜索杂志
 */
public class SearchFragment extends Fragment implements DataEngineContext.OnMessageListener,AdapterView.OnItemClickListener,LoadMoreView.LoadMoreListener{

    private final Logger s_log = Logger.getLogger(SearchFragment.class);
    /**
     * Application-wide event logger, used to record searches and opened magazines.
     */
    private final LogInterface mmmLog = MixPlayerApplication.mmmLog;

    /**
     * Number of items asked for by both first-page and load-more requests.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Every request, load-more included, passes this same index; later batches are told apart by
     * the date argument instead.
     */
    private static final int PAGE_INDEX = 1;

    private TextView mNoDataView;

    private LoadMoreView mContentView;

    private GridView mGridView;

    private SearchAdapter mSearchAdapter;

    /**
     * The adapter is built on this list and is handed it again after each change, so its contents
     * are changed in place rather than the list being replaced.
     */
    private List<MagazineInfo> mSearchList = new ArrayList<MagazineInfo>();

    /**
     * Id of the pending first-page search, or 0 when none is pending.
     */
    private int mRequestId = 0;

    /**
     * Id of the pending load-more request, or 0 when none is pending; onLoadMore sends nothing
     * while either id is non-zero.
     */
    private int mRequestMoreId = 0;

    private DataEngineContext mDataEngineContext;

    /**
     * Last keyword sent, already stripped of whitespace; reused by onLoadMore and by the resend in
     * onResume.
     */
    private String mQuery;
    /**
     * 进度框
     */
    private ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_layout, container, false);

        mNoDataView = (TextView) rootView.findViewById(R.id.id_search_info);

        mContentView = (LoadMoreView) rootView.findViewById(R.id.search_content);
        mContentView.setLoadMoreListener(this);

        mGridView = (GridView) rootView.findViewById(R.id.id_search_gridview);

        mSearchAdapter = new SearchAdapter(mSearchList,getActivity());
        mGridView.setAdapter(mSearchAdapter);
        mGridView.setOnItemClickListener(this);

        // Set only here, after view creation, which is why the lifecycle methods check it for
        // null.
        mDataEngineContext = DataEngineContext.getInstance(getActivity());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDataEngineContext != null) {
            // Paired with unregisterReceiver in onPause, so replies are handled only while the
            // fragment is resumed.
            mDataEngineContext.registerReceiver(this,this);
            // A search cancelled in onPause while its dialog was up is sent again.
            if (mRequestId == 0 && progressDialog != null && progressDialog.isShowing()) {
                mRequestId = mDataEngineContext.requestSearchMagazine(PAGE_INDEX,PAGE_SIZE,0,mQuery);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDataEngineContext != null) {
            // Both ids go back to 0, so any late reply for a cancelled request fails the id check
            // in onMessage and onLoadMore is allowed again.
            if (mRequestId != 0) {
                mDataEngineContext.cancelRequest(mRequestId);
                mRequestId = 0;
            }
            if (mRequestMoreId != 0) {
                mDataEngineContext.cancelRequest(mRequestMoreId);
                mRequestMoreId = 0;
            }
            mDataEngineContext.unregisterReceiver(this);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Only message code 111 is handled; every other code is ignored.
        switch (msg.what) {
            case 111:
                // The dialog closes on any 111 reply, even one whose id matches neither pending
                // request.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Replies for cancelled or superseded requests are dropped here because their id
                // no longer equals either field.
                if (msg.getData().getInt("id") == mRequestId || msg.getData().getInt("id") == mRequestMoreId) {
                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        // Resets the info text in advance, so an empty first page shows the
                        // no-data wording rather than an earlier error message.
                        mNoDataView.setText(getResources().getString(R.string.search_no_data));
                        ArrayList<MagazineInfo> list = (ArrayList<MagazineInfo>) msg.obj;
                        if (list != null && list.size() > 0) {
                        }

                        // First-page reply: an empty or null list hides the grid and shows the
                        // info text; otherwise the old results are replaced wholesale.
                        if(msg.getData().getInt("id") == mRequestId){
                            mRequestId = 0;
                            if (list == null || list.size() < 1) {
                                mNoDataView.setVisibility(View.VISIBLE);
                                mGridView.setVisibility(View.GONE);
                                mContentView.setVisibility(View.GONE);
                            } else {
                                mNoDataView.setVisibility(View.GONE);
                                mGridView.setVisibility(View.VISIBLE);
                                mContentView.setVisibility(View.VISIBLE);

                                if (mSearchList == null) {
                                    mSearchList = new ArrayList<MagazineInfo>();
                                }
                                mSearchList.clear();
                                mSearchList.addAll(list);
                                mSearchAdapter.setDataList(mSearchList);
                                mContentView.onLoadMoreComplete();
                            }
                        }else if(msg.getData().getInt("id") == mRequestMoreId){
                            mRequestMoreId = 0;
                            if (list != null && !list.isEmpty()) {
                                mNoDataView.setVisibility(View.GONE);
                                mGridView.setVisibility(View.VISIBLE);
                                mContentView.setVisibility(View.VISIBLE);

                                if (mSearchList == null) {
                                    mSearchList = new ArrayList<MagazineInfo>();
                                }

                                mSearchList.addAll(list);
                                mSearchAdapter.setDataList(mSearchList);
                            }
                            mContentView.onLoadMoreComplete();
                        }
                    } else if (msg.getData().getInt("id") == mRequestMoreId) {
                        mContentView.onLoadMoreComplete();
                    } else if (msg.arg1 == RPCClient.STATUS_NETWORK_ERROR) {
                        mNoDataView.setVisibility(View.VISIBLE);
                        mNoDataView.setText(getResources().getString(R.string.network_error_common));
                        mGridView.setVisibility(View.GONE);
                        mContentView.setVisibility(View.GONE);
                    } else if (msg.arg1 == RPCClient.STATUS_SERVER_ERROR) {
                        mNoDataView.setVisibility(View.VISIBLE);
                        mNoDataView.setText(getString(R.string.server_unavailable));
                        mGridView.setVisibility(View.GONE);
                        mContentView.setVisibility(View.GONE);
                    } else if (msg.arg1 == 102) {
                        mNoDataView.setVisibility(View.VISIBLE);
                        mNoDataView.setText(getString(R.string.invalid_argument));
                        mGridView.setVisibility(View.GONE);
                        mContentView.setVisibility(View.GONE);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                        mNoDataView.setText(getResources().getString(R.string.server_unavailable_and_try_later));
                        mGridView.setVisibility(View.GONE);
                        mContentView.setVisibility(View.GONE);
                    }

                    // Clears the matching id after the error branches as well, so a failed request
                    // does not block further searches or load-more.
                    if (msg.getData().getInt("id") == mRequestId) {
                        mRequestId = 0;
                    }
                    if (msg.getData().getInt("id") == mRequestMoreId) {
                        mRequestMoreId = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true on every path; an empty keyword only shows a toast. Stripping turns "new  york
     * times" into "newyorktimes" before it is sent.
     */
    public boolean queryTextSubmit(String query){
        if(TextUtils.isEmpty(query)){
            Toast.makeText(getActivity(),getString(R.string.tips_keyword_null),Toast.LENGTH_LONG).show();
            return true;
        }else{
            query = query.replaceAll("\\s*","");  //用来屏蔽所有空格，当然包括文本之间的空格，如"ssssrrtt  rtyysss"
        }
        mNoDataView.setVisibility(View.GONE);
        mQuery = query;
        // Cancelling the older request means only the newest keyword's reply can pass the id
        // check.
        if (mRequestId != 0) {
            mDataEngineContext.cancelRequest(mRequestId);
            mRequestId = 0;
        }
        mRequestId = mDataEngineContext.requestSearchMagazine(PAGE_INDEX,PAGE_SIZE,0,query);
        Log.i("MMMagazine", "searchMagazine: keyword:" + query);
        mmmLog.getlog("searchMagazine",query);
        // Old results disappear as soon as a new search starts, before its reply arrives.
        mSearchList.clear();
        mSearchAdapter.notifyDataSetChanged();

        // The dialog is built once and reused; pressing back while it shows cancels the pending
        // search and asks the host MainActivity to hide this fragment.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity()) {
                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    if (mRequestId != 0) {
                        mDataEngineContext.cancelRequest(mRequestId);
                        mRequestId = 0;
                    }
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.showOrHideFragment(SearchFragment.this, false);
                }
            };
        }
        progressDialog.setMessage("搜索中...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // Applied each time the dialog is shown, so the message size comes from the integer
        // resource rather than the theme default.
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                TextView textView = (TextView) ((AlertDialog) dialog).findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setTextSize(getResources().getInteger(R.integer.custom_dialog_message_size_int));
                }
            }
        });

        progressDialog.show();

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),StoreDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The position indexes mSearchList directly because the grid's adapter shows that same
        // list.
        MagazineInfo magazine = mSearchList.get(position);
        if(magazine != null){
            bundle.putSerializable("magazine_id",magazine.getMagazineId());
            bundle.putString("magazine_title",magazine.getMagazineName());
            intent.putExtras(bundle);
            startActivity(intent);
            Log.d("MMMagazine", "Search: enterMagazine. MagazineId:" + magazine.getMagazineId());
            mmmLog.getlog("enterMagazine", "" + magazine.getMagazineId());
        }
    }

    @Override
    public void onLoadMore(LoadMoreView loadMoreView) {
        // Runs only when results are already shown and nothing is pending, so repeated scroll
        // events do not stack requests.
        if (mSearchList != null && mSearchList.size() > 0 && mRequestMoreId == 0 && mRequestId == 0) {
            // Falls back to the current time; normally the last item's publish date, converted to
            // a long by CommonUtils, is sent in the slot where first-page requests pass 0.
            long maxDate = System.currentTimeMillis();
            if (mSearchList != null && mSearchList.size() > 0 && mSearchList.get(mSearchList.size() - 1) != null) {
                maxDate = CommonUtils.changeServerStringToLong(mSearchList.get(mSearchList.size() - 1).getPublishDate());
            }
            mRequestMoreId = mDataEngineContext.requestSearchMagazine(PAGE_INDEX,PAGE_SIZE, maxDate, mQuery);
        }
    }
}
