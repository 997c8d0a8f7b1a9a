/*
 * Shows the user's cloud bookshelf as three swipeable list pages (time, name, exclude) with
 * matching tabs, and loads book data on a dedicated worker HandlerThread. onCreate builds the
 * views, shows a loading animation and posts an initial runnable to the worker. Selecting a tab
 * posts a load for that tab, and the reload argument comes from the refreshFlags bitmask. Messages
 * reaching handleMessage route download progress to the visible list or the sort popup, and apply
 * sort changes, which mark every tab for reload. Each listener and callback object receives this
 * activity in its constructor.
 */
package com.torbedor.iReader.cloud3.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.fileindex.IndexPopupMenu;
import com.torbedor.iReader.local.ui.AdapterViewPager;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;

import com.torbedor.iReader.account.AccountManager;
import cache.BookCacheManager;
import alrebex.AlreBex;
import alrebex.AlreBexListener;
import cloudmanager.CloudBookManager;
import cloudmanager.SortManager;
import downloaddata.DownloadInfo;
import downloader.DownloadManager;
import com.torbedor.net.HttpRequest;
import scroll.ScrollListener;

import java.util.ArrayList;

public class ActivityCloud extends ActivityBase {
   /**
    * Tab indices follow the order the pages are added to the pager in initListViews: time 0, name
    * 1, exclude 2.
    */
   private static final int TAB_TIME = 0;
   private static final int TAB_NAME = 1;
   private static final int TAB_EXCLUDE = 2;
   /**
    * Each flag is 1 shifted left by its tab index, so FLAG_ALL = 1 | 2 | 4 = 7 marks all three
    * tabs.
    */
   private static final int FLAG_TIME = 1;
   private static final int FLAG_NAME = 2;
   private static final int FLAG_EXCLUDE = 4;
   private static final int FLAG_ALL = 7;
   private static final int DELAY_TIME = 800;
   private AlreBexListView nameListView;
   private AlreBexListView excludeListView;
   View shelfNoneView;
   View loadingLayout;
   private TextView loadingText;
   private ImageView loadingImage;
   CloudListAdapter timeAdapter;
   CloudListAdapter nameAdapter;
   CloudShelfAdapter excludeAdapter;
   private HandlerThread workThread;
   private Handler workHandler;
   IndexPopupMenu indexPopupMenu;
   PathState sortPopup;
   private ZYTitleBar titleBar;
   ZYViewPager viewPager;
   private AdapterViewPager pagerAdapter;
   TextView timeTab;
   TextView nameTab;
   TextView excludeTab;
   private View timeIndicator;
   private View nameIndicator;
   private View excludeIndicator;
   private AlreBexListView timeListView;
   // One bit per tab: set while that tab's list must be reloaded when shown
   volatile int refreshFlags = FLAG_ALL;
   boolean resumed = true;
   /**
    * One instance each, created with the activity. The time, name and exclude adapters all share
    * itemCallback and alreBexListener, and so does the sort popup; scrollListener is set only on
    * the name and exclude lists and adapters.
    */
   private ActivityCloud.ItemCallback itemCallback = new ItemCallbackImpl(this);
   private View.OnClickListener tabClickListener = new TabClickListener(this);
   private AlreBexListener alreBexListener = new AlreBexListenerImpl(this);
   private ScrollListener scrollListener = new ScrollListenerImpl(this);

   @Override
   protected void handleMessage(Message message) {
      // The base class handles the message first, so its handling still runs for these codes.
      super.handleMessage(message);
      switch(message.what) {
      // Codes 122 and 124 both carry a file path in obj: 122 calls updateDownloadState with
      // finished true and 124 with finished false.
      case 122:
         this.updateDownloadState((String)message.obj, true);
         return;
      case 124:
         this.updateDownloadState((String)message.obj, false);
         return;
      // Carries the chosen sort type as an Integer. A null obj becomes -1, which onSortChanged
      // ignores.
      case 70000:
         int sortType;
         if(message.obj == null) {
            sortType = -1;
         } else {
            sortType = ((Integer)message.obj).intValue();
         }

         this.onSortChanged(sortType);
         return;
      default:
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.alrebex_browser_list);
      // Views must exist before showLoading, which uses the loading layout, image and text.
      this.initViews();
      this.showLoading();
      this.workThread = new HandlerThread("AlreBexWorkThread");
      this.workThread.start();
      // HandlerThread.getLooper waits until the started thread has prepared its looper, so start
      // must come first.
      this.workHandler = new Handler(this.workThread.getLooper());
      // Posted last, so the runnable runs on the worker only after every view and adapter has been
      // built.
      this.workHandler.post(new InitBooksRunnable(this));
   }

   @Override
   protected void onResume() {
      this.resumed = true;
      // If no tab is selected yet, this returns -1 and no load is posted. Otherwise the current
      // tab is reselected, which posts a load whose reload flag comes from refreshFlags.
      int tab = this.getCurrentTab();
      if(tab != -1) {
         this.selectTab(tab);
      }

      super.onResume();
   }

   private void initViews() {
      this.initTitleBar();
      this.viewPager = (ZYViewPager)this.findViewById(R.id.cart_down_view_pager);
      // initListViews runs last in this method because it fills the pager assigned here.
      this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
      this.loadingLayout = this.findViewById(R.id.layout_loading_anim);
      this.loadingImage = (ImageView)this.findViewById(R.id.loading_anim_image);
      this.loadingText = (TextView)this.findViewById(R.id.loading_anim_txt);
      this.timeTab = (TextView)this.findViewById(R.id.alrebex_tab_time);
      this.nameTab = (TextView)this.findViewById(R.id.alrebex_tab_name);
      this.excludeTab = (TextView)this.findViewById(R.id.alrebex_tab_exclude);
      this.timeIndicator = this.findViewById(R.id.alrebex_time_tab_indicator);
      this.nameIndicator = this.findViewById(R.id.alrebex_name_tab_indicator);
      this.excludeIndicator = this.findViewById(R.id.alrebex_exclude_tab_indicator);
      // All three tabs share one click listener.
      this.timeTab.setOnClickListener(this.tabClickListener);
      this.nameTab.setOnClickListener(this.tabClickListener);
      this.excludeTab.setOnClickListener(this.tabClickListener);
      this.initListViews();
   }

   private void initTitleBar() {
      this.titleBar = (ZYTitleBar)this.findViewById(R.id.public_title);
      this.titleBar.setIcon(R.drawable.online_selector_return_button);
      this.titleBar.setIconOnClickListener(new TitleIconClickListener(this));
      this.titleBar.setTitleText(R.string.cloud_shelf);
      ImageView searchView = new ImageView(this.getApplicationContext());
      searchView.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
      searchView.setImageResource(R.drawable.online_search);
      // The title bar height is used as both width and height, so the search icon is a square
      // matching the bar.
      int titleHeight = this.getResources().getDimensionPixelSize(R.dimen.default_public_top_hei);
      LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(titleHeight, titleHeight);
      searchView.setOnClickListener(new SearchClickListener(this));
      Button rightButton = new Button(this.getApplicationContext());
      rightButton.setTextColor(this.getResources().getColor(R.color.public_title));
      rightButton.setTextSize(20.0F);
      // A padding of 15 dp is converted to pixels for this screen before being applied on both
      // sides.
      int padding = Util.dipToPixel(this.getApplicationContext(), 15);
      rightButton.setPadding(padding, 0, padding, 0);
      rightButton.setBackgroundResource(R.drawable.cartoon_title_right_selector);
      rightButton.setSingleLine();
      rightButton.setText(R.string.high_line_note);
      rightButton.setOnClickListener(new RightButtonClickListener(this));
      LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, titleHeight);
      LinearLayout rightLayout = new LinearLayout(this.getApplicationContext());
      rightLayout.addView(searchView, searchParams);
      rightLayout.addView(rightButton, buttonParams);
      this.titleBar.addRightView(rightLayout);
   }

   private void initListViews() {
      ArrayList<View> pages = new ArrayList<>();
      // All three pages inflate the same layout, so each holds its own cloudList view. Only the
      // exclude page also keeps a reference to its cloudShelfNone view.
      View timePage = View.inflate(this.getApplicationContext(), R.layout.alrebex_list_content, null);
      this.timeListView = (AlreBexListView)timePage.findViewById(R.id.cloudList);
      // The time list gets no scroll listener, unlike the name and exclude lists.
      this.timeListView.setMode(2);
      this.timeAdapter = new CloudListAdapter(this.getApplicationContext(), 1);
      this.timeAdapter.setAlreBexListener(this.alreBexListener);
      this.timeAdapter.setItemCallback(this.itemCallback);
      this.timeListView.setAdapter(this.timeAdapter);
      View namePage = View.inflate(this.getApplicationContext(), R.layout.alrebex_list_content, null);
      this.nameListView = (AlreBexListView)namePage.findViewById(R.id.cloudList);
      this.nameListView.setMode(1);
      this.nameAdapter = new CloudListAdapter(this.getApplicationContext(), 2);
      this.nameAdapter.setAlreBexListener(this.alreBexListener);
      this.nameAdapter.setItemCallback(this.itemCallback);
      this.nameAdapter.setScrollListener(this.scrollListener);
      this.nameListView.setScrollListener(this.scrollListener);
      this.nameListView.setAdapter(this.nameAdapter);
      View excludePage = View.inflate(this.getApplicationContext(), R.layout.alrebex_list_content, null);
      this.excludeListView = (AlreBexListView)excludePage.findViewById(R.id.cloudList);
      this.shelfNoneView = excludePage.findViewById(R.id.cloudShelfNone);
      this.excludeAdapter = new CloudShelfAdapter(this.getApplicationContext());
      this.excludeAdapter.setAlreBexListener(this.alreBexListener);
      this.excludeAdapter.setItemCallback(this.itemCallback);
      this.excludeAdapter.setScrollListener(this.scrollListener);
      this.excludeListView.setScrollListener(this.scrollListener);
      this.excludeListView.setAdapter(this.excludeAdapter);
      pages.add(timePage);
      pages.add(namePage);
      pages.add(excludePage);
      this.pagerAdapter = new AdapterViewPager(pages);
      this.viewPager.setOffscreenPageLimit(2);
      this.viewPager.setAdapter(this.pagerAdapter);
   }

   @Override
   protected void onDestroy() {
      // HandlerThread.quit drops runnables still queued on the worker. Once workHandler is null,
      // postLoadTab must not be called again.
      this.workThread.quit();
      this.workThread = null;
      this.workHandler = null;
      this.timeAdapter.release();
      this.nameAdapter.release();
      super.onDestroy();
   }

   final void loadCloudBooks() {
      // Requests the books of the account's current user name; results arrive through
      // AlreBexLoadCallback, which holds this activity.
      CloudBookManager.getInstance().loadBooks(new AlreBexLoadCallback(this), AccountManager.getInstance().getUserName());
   }

   private void postLoadTab(int tab, boolean reload) {
      // Loads run on the worker thread in the order they are posted, so callers only enqueue work
      // here.
      this.workHandler.post(new LoadTabBooksRunnable(this, reload, tab));
   }

   /**
    * The selected state of the three tab TextViews is what getCurrentTab and getCurrentListView
    * read, so this method is what defines the current tab. An unknown index leaves every tab
    * deselected and posts nothing. The pager position is not changed here.
    */
   public void selectTab(int tab) {
      this.timeTab.setSelected(false);
      this.nameTab.setSelected(false);
      this.excludeTab.setSelected(false);
      this.timeIndicator.setSelected(false);
      this.nameIndicator.setSelected(false);
      this.excludeIndicator.setSelected(false);
      switch(tab) {
      case TAB_TIME:
         this.timeTab.setSelected(true);
         this.timeIndicator.setSelected(true);
         // Example: with refreshFlags = 5 (time and exclude marked), selecting time gives 5 & 1 =
         // 1, so reload is true. Selecting name gives 5 & 2 = 0, so reload is false. This method
         // never clears a bit.
         this.postLoadTab(TAB_TIME, (this.refreshFlags & FLAG_TIME) == FLAG_TIME);
         break;
      case TAB_NAME:
         this.nameTab.setSelected(true);
         this.nameIndicator.setSelected(true);
         this.postLoadTab(TAB_NAME, (this.refreshFlags & FLAG_NAME) == FLAG_NAME);
         break;
      case TAB_EXCLUDE:
         this.excludeTab.setSelected(true);
         this.excludeIndicator.setSelected(true);
         this.postLoadTab(TAB_EXCLUDE, (this.refreshFlags & FLAG_EXCLUDE) == FLAG_EXCLUDE);
         break;
      default:
         break;
      }

   }

   final AlreBexListView getCurrentListView() {
      // Returns null when no tab is selected, and getCurrentTab returns -1 in the same case.
      return this.timeTab.isSelected()?this.timeListView:(this.nameTab.isSelected()?this.nameListView:(this.excludeTab.isSelected()?this.excludeListView:null));
   }

   final int getCurrentTab() {
      return this.timeTab.isSelected()?TAB_TIME:(this.nameTab.isSelected()?TAB_NAME:(this.excludeTab.isSelected()?TAB_EXCLUDE:-1));
   }

   /**
    * A null book is ignored. The progress dialog is shown before the request starts, and the
    * result goes to FetchBookInfoCallback along with the book. The request URL carries the book's
    * bookId and lcid and is passed through URL.appendURLParam.
    */
   final void fetchBookInfo(AlreBex book) {
      if(book != null) {
         HttpRequest httpRequest = new HttpRequest();
         httpRequest.setOnHttpEventListener(new FetchBookInfoCallback(this, book));
         String url = URL.appendURLParam("http://cloud.example/cloud/storage2/getAlreBexInfo?cloudType=1&bookId=" + book.bookId + "&lcid=" + book.lcid);
         APP.showProgressDialog(this.getResources().getString(R.string.opening_tip));
         httpRequest.getUrlString(url);
      }

   }

   // Refreshes the exclude tab now, or marks it for reload, once a listed book is cached
   final void updateExcludeList(AlreBex book) {
      if(book != null) {
         // Both conditions are required: the book must be in the cache and must already be a row
         // of the exclude adapter.
         boolean cached = BookCacheManager.getInstance().contains(book.bookId);
         boolean inExcludeList = this.excludeAdapter.getBook(book.bookId) != null;
         if(cached && inExcludeList) {
            // When the exclude tab is visible, the refresh is posted to the activity handler.
            // Otherwise only the bit is set, so the next selectTab(TAB_EXCLUDE) passes reload
            // true.
            if(this.getCurrentTab() == TAB_EXCLUDE) {
               this.handler.post(new ExcludeRefreshRunnable(this));
            } else {
               this.refreshFlags |= FLAG_EXCLUDE;
            }
         }
      }

   }

   final void updateDownloadState(String path, boolean finished) {
      // While the sort popup is showing, it takes the update and the list rows behind it are left
      // as they are.
      if(this.sortPopup != null && this.sortPopup.isShowing()) {
         this.sortPopup.updateDownload(path, finished);
      } else {
         AlreBexListView listView = this.getCurrentListView();
         BookItemAdapter bookAdapter;
         if(listView == null) {
            bookAdapter = null;
         } else {
            bookAdapter = (BookItemAdapter)listView.getAdapter();
         }

         if(bookAdapter != null) {
            // Only rows currently attached to the list are checked. The child tag holds the row's
            // AlreBex, and tag_key holds its ViewHolder.
            int childCount = listView.getChildCount();

            for(int i = 0; i < childCount; ++i) {
               View child = listView.getChildAt(i);
               AlreBex book = (AlreBex)child.getTag();
               // Only books with resType 0 whose file path equals the given path match, and the
               // scan stops at the first match.
               if(book != null && book.resType == 0 && book.getFilePath().equals(path)) {
                  DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(path);
                  // The status starts at 4 and is replaced by the live status only when the
                  // download has not finished and DownloadManager has info for the path. Example:
                  // finished false with no info still leaves 4.
                  book.downloadStatus = 4;
                  if(!finished && info != null) {
                     book.downloadStatus = info.status;
                  }

                  // If a row has no holder, its book's status has already been changed but its
                  // view is not redrawn.
                  BookItemAdapter.ViewHolder holder = (BookItemAdapter.ViewHolder)child.getTag(R.id.tag_key);
                  if(holder != null) {
                     bookAdapter.updateItem(holder.itemView, book);
                  }
                  break;
               }
            }

            return;
         }
      }

   }

   private void onSortChanged(int sortType) {
      // Negative values, including the -1 that handleMessage passes for a null obj, are ignored.
      if(sortType >= 0) {
         SortManager.getInstance().setSortType(sortType);
         // Every tab is marked, so each tab reloads with the new order the next time it is
         // selected.
         this.refreshFlags = FLAG_ALL;
         if(this.sortPopup != null && this.sortPopup.isShowing()) {
            // While the popup is showing, only the popup reacts. The current tab keeps its flag
            // set instead of reloading now.
            this.sortPopup.onSortChanged(sortType);
            return;
         }

         this.postLoadTab(this.getCurrentTab(), true);
      }

   }

   @Override
   public void finish() {
      // Any book load still in progress is cancelled before the activity finishes. The transition
      // override follows super.finish so it applies to this close.
      CloudBookManager.getInstance().cancel();
      super.finish();
      ActivityAnimUtil.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
   }

   final void showSortPopup() {
      if(this.sortPopup == null || !this.sortPopup.isShowing()) {
         if(this.sortPopup == null) {
            // Created once with the window height and reused afterwards. The dismiss listener is
            // set again before each show.
            this.sortPopup = new PathState(this, this.alreBexListener, this.itemCallback, Util.getWindowHeight(this));
         }

         this.sortPopup.setOnDismissListener(new SortPopupDismissListener(this));
         if(!this.sortPopup.isShowing()) {
            this.sortPopup.show();
         }
      }

   }

   final void showLoading() {
      this.loadingLayout.setVisibility(View.VISIBLE);
      this.loadingText.setText(R.string.being_paged);
      this.loadingImage.setVisibility(View.VISIBLE);
      LoadingDrawable loadingDrawable = new LoadingDrawable();
      Rect bounds = loadingDrawable.getBounds();
      // The image view is sized to the bounds that LoadingDrawable reports right after
      // construction.
      this.loadingImage.getLayoutParams().width = bounds.width();
      this.loadingImage.getLayoutParams().height = bounds.height();
      this.loadingImage.setImageDrawable(loadingDrawable);
   }

   final void hideLoading() {
      Drawable drawable = this.loadingImage.getDrawable();
      // Hides only while the loading drawable is still in place. After showLoadError or
      // showEmptyPrompt has replaced it with a resource image, this call does nothing.
      if(drawable != null && drawable instanceof LoadingDrawable) {
         this.loadingImage.setImageBitmap(null);
         this.loadingLayout.setVisibility(View.GONE);
      }

   }

   final void showLoadError() {
      this.loadingImage.setVisibility(View.VISIBLE);
      // Sizes are reset to wrap content because showLoading had fixed them to the loading
      // drawable's bounds.
      this.loadingImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
      this.loadingImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      this.loadingImage.setImageResource(R.drawable.cartoon_chapter_error_prompt);
      String text = APP.getString(R.string.cartoon_chapter_load_error);
      // If the text has no comma, indexOf returns -1 and the span starts at 0, so the whole text
      // is colored.
      SpannableStringBuilder builder = new SpannableStringBuilder(text);
      // Highlight the part after the first comma
      builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e8554d")), text.indexOf(44) + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.loadingText.setText(builder);
      this.loadingText.setVisibility(View.VISIBLE);
      // Tapping the error text is handled by LoadErrorClickListener, which holds this activity.
      this.loadingText.setOnClickListener(new LoadErrorClickListener(this));
      this.loadingLayout.setVisibility(View.VISIBLE);
   }

   /**
    * Uses the same layout steps as showLoadError but with its own text and click listener. The
    * comma rule applies the same way: text without a comma is colored in full.
    */
   protected void showEmptyPrompt() {
      this.loadingImage.setVisibility(View.VISIBLE);
      this.loadingImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
      this.loadingImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      this.loadingImage.setImageResource(R.drawable.cartoon_chapter_error_prompt);
      String text = APP.getString(R.string.alrebex_none_prompt);
      SpannableStringBuilder builder = new SpannableStringBuilder(text);
      // Highlight the part after the first comma
      builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e8554d")), text.indexOf(44) + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.loadingText.setText(builder);
      this.loadingText.setVisibility(View.VISIBLE);
      this.loadingText.setOnClickListener(new EmptyPromptClickListener(this));
      this.loadingLayout.setVisibility(View.VISIBLE);
   }

   /**
    * Passed as a single instance to the three list adapters and the sort popup; the implementation
    * is ItemCallbackImpl, which holds this activity.
    */
   public interface ItemCallback {
      void onItemAction(AlreBex book);
   }
}
