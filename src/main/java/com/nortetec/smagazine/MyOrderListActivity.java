/*
 * Shows the list of orders for the user id passed in the start intent. onCreate binds an adapter
 * to an empty list, shows only the loading panel, and sends a list request through
 * DataEngineContext, keeping its id in mRequestId. onPause cancels a pending request and
 * unregisters; onResume registers again and resends a request that was cancelled. onMessage
 * handles replies with what 114. A success reply matching mRequestId fills the adapter or shows
 * the no-data panel. Any other arg1 shows the no-data panel with an error text chosen by that
 * arg1.
 */
package com.nortetec.smagazine;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetec.smagazine.adapter.MyOrderAdapter;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.MyOrder;
import com.nortetec.smagazine.engine.res.GetMyOrderListRes;

import java.util.ArrayList;

public class MyOrderListActivity extends BaseActivity implements OnClickListener,
    DataEngineContext.OnMessageListener {

    private String userId;
    /**
     * Starts empty so the adapter has a list to bind to; onMessage replaces it with the list from
     * a matching reply.
     */
    private ArrayList<MyOrder> myOrders = new ArrayList<MyOrder>();
    /**
     * 提交选择操作按钮
     */
    private ImageView mPostIv;
    /**
     * 后退按钮
     */
    private ImageView mBackIv;

    private RelativeLayout mLoadingRl;
    private LinearLayout mNoDataLL;
    private ListView mListView;
    private DataEngineContext mDataEngineContext;
    private MyOrderAdapter mMyOrderAdapter;
    /**
     * Id of the outstanding list request, or 0 when none is pending. onMessage compares success
     * replies against it, and onResume treats 0 plus a visible loading panel as a cancelled
     * request.
     */
    private int mRequestId = 0;
    private TextView mNoDataTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.setting_my_order_list);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.logo_small);
        setContentView(R.layout.activity_my_order_list);

        final Intent startIntent = getIntent();
        userId = startIntent.getStringExtra("ss_userId");

        mBackIv = (ImageView) findViewById(R.id.id_my_order_back);
        mPostIv = (ImageView) findViewById(R.id.id_my_order_post);
        mLoadingRl = (RelativeLayout) findViewById(R.id.id_my_order_ll_rl);
        mListView = (ListView) findViewById(R.id.id_my_order_ll_list);
        mNoDataLL = (LinearLayout) findViewById(R.id.id_my_order_no_data_ll);
        mNoDataTv = (TextView) findViewById(R.id.no_data);
        mDataEngineContext = DataEngineContext.getInstance(this);

        mMyOrderAdapter = new MyOrderAdapter(this, myOrders);
        mListView.setAdapter(mMyOrderAdapter);
        // Only the loading panel is visible until a reply arrives, and onResume relies on that
        // visibility.
        mLoadingRl.setVisibility(View.VISIBLE);
        mNoDataLL.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mBackIv.setOnClickListener(this);
        mPostIv.setOnClickListener(this);
        if (mRequestId != 0) {
            mDataEngineContext.cancelRequest(mRequestId);
        }
        // The reply comes back through onMessage, which receives it only while this activity is
        // registered in onResume.
        mRequestId = mDataEngineContext.requestMyOrderList(userId);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;

        default:
            break;
        }

        // After finish on home, the return value still comes from the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case here, so a click on mPostIv, which shares this listener,
        // matches no case.
        switch (v.getId()) {
        case R.id.id_my_order_back:
            finish();
            break;

        default:
            break;
        }
    }

    protected void onResume() {
        if (mDataEngineContext != null) {
            mDataEngineContext.registerReceiver(this, this);
            // A request cancelled in onPause before its reply arrived is sent again.
            if (mRequestId == 0 && mLoadingRl.getVisibility() == View.VISIBLE) {
                mRequestId = mDataEngineContext.requestMyOrderList(userId);
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mDataEngineContext != null) {
            if (mRequestId != 0) {
                mDataEngineContext.cancelRequest(mRequestId);
                // Resetting to 0 while the loading panel stays visible is what makes onResume send
                // the request again.
                mRequestId = 0;
            }
            // Paired with registerReceiver in onResume so replies are not delivered while paused.
            mDataEngineContext.unregisterReceiver(this);
        }
        super.onPause();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
        case 114:
            // Every reply except a success reply for another request id hides the panels. The
            // branches below show at most one of the list or the no-data panel.
            if (msg.arg1 != 1 || msg.getData().getInt("id") == mRequestId) {
                mLoadingRl.setVisibility(View.GONE);
                mNoDataLL.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            }
            // A success reply with a stale id reaches no branch, so the panels stay as they were.
            if (msg.arg1 == 1) {
                final Bundle data = msg.getData();
                if (data.getInt("id") == mRequestId) {
                    mRequestId = 0;
                    GetMyOrderListRes response = (GetMyOrderListRes) msg.obj;
                    // If the response is null, every panel stays hidden, because they were all
                    // hidden above.
                    if (response != null) {
                        myOrders = response.getResult();
                        if (myOrders == null) {
                            myOrders = new ArrayList<MyOrder>();
                        }
                        // Example: a result of 3 orders shows the list with those 3, while a null
                        // or empty result shows the no-data panel with whatever text mNoDataTv
                        // already holds.
                        if (myOrders != null && myOrders.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            mMyOrderAdapter
                                .setDataList(myOrders);
                        } else {
                            mNoDataLL.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (msg.arg1 == 200) {
                mNoDataLL.setVisibility(View.VISIBLE);
                mNoDataTv.setText(getResources().getString(R.string.network_error_common));
            } else if (msg.arg1 == 202) {
                mNoDataLL.setVisibility(View.VISIBLE);
                mNoDataTv.setText(getString(R.string.server_unavailable));
            } else {
                mNoDataLL.setVisibility(View.VISIBLE);
                mNoDataTv.setText(getResources()
                    .getString(R.string.server_unavailable_and_try_later));
            }
            break;

        default:
            break;
        }
    }
}
