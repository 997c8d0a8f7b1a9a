/*
 * Shows a book's download management screen as a two-page pager: page 0 is the chapter tab and
 * page 1 the finished tab, both built once in initPresenters and handed to the adapter as fixed
 * views. Messages on the activity handler carry load results, task lists and prompts. Each result
 * is passed to both tabs, and the count badge is refreshed from DownloadDatabase. Download events
 * for the same bookId update both tabs, and selecting a page updates currentTab and the tab
 * headers. The bookId from the extras keys every database and cache call.
 */
package com.torbedor.iReader.cartoon.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cartoon.DownloadItem;
import cartoon.DownloadResult;
import cartoon.DownloadTask;
import cartoon.DownloadTaskListener;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;

import download.DownloadCacheManager;
import download.DownloadDatabase;
import download.DownloadEvent;
import download.DownloadRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityCartoonDownload extends BaseDownloadActivity implements ViewPager.OnPageChangeListener
{
    ZYViewPager pager;
    private DownloadPagerAdapter pagerAdapter;
    private ArrayList pageViews;
    private View addIndicator, editIndicator;
    private DownloadTabBase currentTab;
    private FinishedDownloadTab finishedTab;
    private ChapterDownloadTab chapterTab;

    private ArrayList selectedItems;
    private int tabType;
    private ZYTitleBar titleBar;
    String bookId;
    private String bookTitle;
    private String downloadUrl;
    DownloadTask downloadTask;
    private View.OnClickListener clickListener = new ButtonClickListener(this);
    private UIPointFrameLayout pointNumView;
    TextView addTab;
    RelativeLayout editTab;
    private DownloadTaskListener taskListener = new DownloadTaskCallback(this);

    /**
     * Message codes are matched as numbers, and msg.obj must match the type each branch casts it
     * to.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Both codes hide the chapter tab's loading view and show the DownloadResult carried
            // in msg.obj.
            case 910008:
            case 910009:
                if (chapterTab != null)
                    chapterTab.hideLoading();
                showDownloadData((DownloadResult) msg.obj);
                break;
            case 910010:
                if (chapterTab != null) {
                    chapterTab.showLoadError();
                }
                break;
            // Shows a progress dialog and starts a DownloadTask for this book with the list in
            // msg.obj; code 202 later hides the dialog and hands the added tasks to both tabs.
            case 201:
                APP.showProgressDialog(getString(R.string.dealing_tip), new DealingTipCallback(this), null);
                downloadTask = new DownloadTask(bookId, (ArrayList) msg.obj);
                downloadTask.start();
                break;
            case 202:
                hideProgressDialog();
                finishedTab.onTasksAdded((ArrayList) msg.obj);
                chapterTab.onTasksAdded((ArrayList) msg.obj);
                updateDownloadCount();
                // Tells other listeners that this book's tasks changed.
                DownloadDatabase.getInstance().notifyTasksChanged(bookId);
                break;
            case 910026:
                showNetworkAlert();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_download_layout_new);
        // Without extras, bookId stays null and the first page is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            tabType = bundle.getInt("toType", 0);
            downloadUrl = bundle.getString("url");
        }
        initTitleBar();
        pointNumView = (UIPointFrameLayout) findViewById(R.id.point_down_num);
        pager = (ZYViewPager) findViewById(R.id.cart_down_view_pager);
        // The adapter has no pages until initPresenters calls setPages.
        pagerAdapter = new DownloadPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        addTab = (TextView) findViewById(R.id.cart_down_add);
        editTab = (RelativeLayout) findViewById(R.id.cart_down_edit);
        editTab.setOnClickListener(clickListener);
        addTab.setOnClickListener(clickListener);
        // The add tab and its indicator start selected to match page 0.
        addTab.setSelected(true);
        addIndicator = findViewById(R.id.cart_down_indicator_add);
        editIndicator = findViewById(R.id.cart_down_indicator_edit);
        addIndicator.setSelected(true);
        selectedItems = new ArrayList();
        // initPresenters must run before setCurrentItem, since it builds the tabs and picks
        // currentTab from tabType.
        initPresenters();
        pager.setCurrentItem(tabType);
    }
    
    @Override
    protected void onResume() {
        // Both tabs and the count badge are refreshed each time the screen returns, so downloads
        // changed elsewhere are shown.
        super.onResume();
        finishedTab.refresh();
        chapterTab.refresh();
        updateDownloadCount();
    }
    
    @Override
    public void finish() {
        // The cached data for this book is released before the activity closes.
        DownloadCacheManager.getInstance().release(bookId);
        super.finish();
    }
    
    @Override
    protected void onDownloadEvent(DownloadEvent event) {
        // Events for other books are ignored, and only status 4 refreshes the count badge.
        if (event == null)
            return;
        if (bookId.equals(event.bookId)) {
            finishedTab.updateDownloadState(event);
            chapterTab.updateDownloadState(event);
            int eventState = event.task.status;
            if (eventState == 4) {
                updateDownloadCount();
            }
        }
    }

    private void initPresenters() {
        pageViews = new ArrayList();
        // The finished tab is created first because the chapter tab takes it as an argument; the
        // order of adds makes page 0 chapters and page 1 finished.
        finishedTab = new FinishedDownloadTab(this, bookId);
        chapterTab = new ChapterDownloadTab(this, bookId, finishedTab);
        chapterTab.setTaskListener(taskListener);
        chapterTab.loadChapters();
        pageViews.add(chapterTab.getView());
        pageViews.add(finishedTab.getView());
        pagerAdapter.setPages(pageViews);
        // A tabType other than 0 or 1 leaves currentTab unset.
        switch (tabType) {
        case 0:
            currentTab = chapterTab;
            break;

        case 1:
            currentTab = finishedTab;
            break;

        default:
            break;
        }
    }

    private void initTitleBar() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_title);
        titleBar.setIcon(R.drawable.online_selector_return_button);
        titleBar.setIconOnClickListener(new TitleBarIconClickListener(this));
        titleBar.setTitleText(R.string.market_manage);
    }

    /**
     * Exactly one tab header and one indicator end up selected: page 0 selects the add tab, and
     * any other position selects the edit tab.
     */
    private void selectTab(int position) {
        boolean isTab = true;

        tabType = position;
        switch (position) {
        case 0:
            currentTab = chapterTab;
            break;
        case 1:
            currentTab = finishedTab;
            break;
        default:
            break;
        }
        addTab.setSelected(tabType==0);
        editTab.setSelected(!addTab.isSelected());
        addIndicator.setSelected(tabType==0);
        editIndicator.setSelected(addIndicator.isSelected() ? false : isTab);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the finished page, the tab gets the first chance to consume the key.
        if (tabType != 0 && finishedTab.handleKeyDown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showNetworkAlert() {
        // The alert is shown only when this book has tasks, and two flags are passed to the
        // dialog.
        int count = DownloadDatabase.getInstance().getTaskCount(bookId);
        if (count > 0) {
            NetAlertDialog.show(this, R.array.cartoon_download_net_alert2, new NetAlertCallback(this), new Boolean[] {
                Boolean.valueOf(true), Boolean.valueOf(false)
            });
        }
    }

    private void syncDownloadItems(DownloadResult result) {
        List data = result == null ? null : result.getItems();
        int count = data != null ? data.size() : 0;
        ArrayList downloadingItems = new ArrayList();
        selectedItems.clear();
        DownloadCacheManager.getInstance().load(bookId);
        for (int idx = 0; idx < count; idx++) {
            DownloadItem item = (DownloadItem) data.get(idx);
            if (item.isDownloaded()) {
                DownloadRecord record = new DownloadRecord();
                record.bookId = bookId;
                record.chapterName = item.chapterName;
                record.chapterId = item.chapterId;
                record.detail = item.detail;
                selectedItems.add(record);
            }
            else if (!DownloadDatabase.getInstance().contains(bookId, item.chapterId)) {
                String url = DownloadCacheManager.getInstance().getUrl(bookId, item.chapterId);
                if (!TextUtils.isEmpty(url))
                    downloadingItems.add(DownloadDatabase.getInstance().createTask(bookId, item.chapterId, "", url));
            }
        }

        if (downloadingItems.size() > 0) {
            DownloadDatabase.getInstance().addTasks(bookId, downloadingItems, 2);
        }
        if (selectedItems.size() >= 2) {
            Collections.sort(selectedItems, new DownloadRecordComparator(this));
        }
    }

    /**
     * Both tabs get the items, and the finished tab also gets selectedItems; an empty or missing
     * list shows the chapter tab's empty view.
     */
    private void showDownloadData(DownloadResult result) {
        List data = result == null ? null : result.getItems();
        finishedTab.setData(data, selectedItems);
        chapterTab.setData(data, null);
        currentTab.updateView();
        if (data == null || data.size() < 1)
            chapterTab.showEmpty();
        updateDownloadCount();
    }

    private void updateDownloadCount() {
        pointNumView.setCount(DownloadDatabase.getInstance().getTaskCount(bookId));
    }


    /**
     * Serves the fixed page views. Each view is its own key, so isViewFromObject compares
     * identity.
     */
    class DownloadPagerAdapter extends PagerAdapter {

        private List pages;

        public DownloadPagerAdapter() {
        }

        public void setPages(List list) {
            pages = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        public Object instantiateItem(ViewGroup group, int position) {
            View view = (View) pages.get(position);
            group.addView(view);
            return view;
        }

        /**
         * Removal is skipped for positions past the end of the current list.
         */
        public void destroyItem(ViewGroup group, int position, Object obj) {
            if (position < pages.size())
                group.removeView((View) pages.get(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }
}
