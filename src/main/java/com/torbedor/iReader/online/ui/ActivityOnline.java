/*
 * Hosts the online bookstore page. A cover controller builds a cover view, and that view supplies
 * the title bar and progress web view. Every main load goes through the current web view, and the
 * top tab row is shown or hidden by whether the URL matches a navigation URL. The current tab
 * index is kept in naviIndex and written back to APP, and onCreate of a later instance starts from
 * that value. Handler messages, activity results and key events drive page loads, the login and
 * refee screens, and a pop-up window whose web view can call JavaScript on the main page when it
 * closes. When ActivityBookShelf is the parent, menu and key events go to it while online content
 * is not shown, and leaving the page shows the shelf again.
 */
package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetor.sdk.proxy.Proxy;
import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.LaunchSource;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppConfig;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.AbsDownloadWebView;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowActionListener;
import com.torbedor.iReader.bookCityWindow.WindowCallback;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowParams;
import com.torbedor.iReader.bookCityWindow.WindowStackListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowStateListener;
import com.torbedor.iReader.bookCityWindow.WindowWebView;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfMain;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.thirdplatform.push.PushMessage;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;
import com.torbedor.iReader.uploadicon.UploadIconHelper;

import org.json.JSONException;
import org.json.JSONObject;

import browser.UrlOpener;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.net.HttpRequest;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.StringUtil;

/**
 * Implements OnlineCoverController.Callback so the cover controller can ask this activity to open
 * login, swap the active web view, load URLs, toggle the shelf and report back presses.
 */
public class ActivityOnline extends ActivityOnlineBase implements OnlineCoverController.Callback {
    /**
     * These indexes are positions in AppConfig.NAVI_URLS; loadNavi and switchNavi turn NAVI_NONE,
     * or any index at or past the array length, into NAVI_HOMEPAGE.
     */
    public static final int NAVI_HOMEPAGE = 0;
    public static final int NAVI_CATEGORY = 1;
    public static final int NAVI_RANK = 2;
    public static final int NAVI_DISCOVER = 3;
    public static final int NAVI_USER = 4;
    public static final int NAVI_EXTRA = 5;
    public static final int NAVI_NONE = -1;
    private static final int DEFAULT_TYPE = 2;
    /**
     * Static, so it is shared by all instances; every loadUrlInternal call sets it to true and
     * nothing in this class clears it.
     */
    public static boolean urlLoaded;

    /**
     * Each listener is created once per instance with this activity passed in; onResume registers
     * the window state and stack listeners with BookCityWindowManager, and openWindow attaches the
     * action listener and callback to each new CommonWindow.
     */
    private View.OnClickListener tabClickListener = new TabClickListener(this);
    private View.OnClickListener extraClickListener = new ExtraClickListener(this);
    private WebViewListener webViewListener = new WebViewListenerImpl(this);
    private WindowStateListener windowStateListener = new WindowStateListenerImpl(this);
    private WindowStackListener windowStackListener = new WindowStackListenerImpl(this);
    private WindowActionListener windowActionListener = new WindowActionListenerImpl(this);
    private WindowCallback windowCallback = new WindowCallbackImpl(this);

    private boolean discoverShown;
    /**
     * Navi index that the next leaving back press loads instead of leaving; -1 means none, and
     * handleBack resets it to -1 after using it once.
     */
    private int backAction = -1;
    /**
     * Last URL passed to loadUrlInternal, read by refreshCartIfNeeded to find the user of the
     * loaded page; reloadUrl does not update it.
     */
    java.lang.String currentUrl;
    /**
     * Current tab index; onCreate reads it from APP, and onNewIntent replaces it when the
     * naviIndex extra is present.
     */
    private int naviIndex = 0;
    /**
     * Set by setResultCallback or loadUrlForResult; notifyResult hands resultData to the callback,
     * and finish uses an Integer resultData as the activity result code.
     */
    private APP.ResultCallback resultCallback = null;
    private Object resultData = null;
    /**
     * True from onPause until onResume; while it is set, onKeyDown swallows every key that the
     * bookshelf host does not take.
     */
    boolean paused;
    /**
     * feeResultHandled and reFeeRequested decide whether a 4096 result resends message 627, and
     * reFeeUrl is the page that message opens in ActivityReFee.
     */
    boolean feeResultHandled = true;
    String reFeeUrl;
    boolean reFeeRequested;
    /**
     * Set in onStop, cleared in onResume and reported by isStopped.
     */
    private boolean stopped;
    /**
     * Pop-up window and its web view, replaced by each openWindow call; handleBack steps back in
     * the window's history first, then hides the window.
     */
    CommonWindow commonWindow;
    WindowWebView windowWebView;
    private OnlineCoverViewContainer coverContainer;
    protected OnlineCoverController coverController;
    private OnlineCoverView coverView;
    protected OnlineTitleBar titleBar;
    LinearLayout topTabLayout;
    TextView homepageTab;
    TextView categoryTab;
    TextView rankTab;
    private View rankLine;
    private View categoryLine;
    private View homepageLine;
    protected OnlineTitleBar.RedPointIcon shopIcon;
    protected View searchView, rightView;
    /**
     * Web view of the cover view; defaultWebView keeps it so setWebView(null) can restore it after
     * the controller has swapped in another view.
     */
    private ProgressWebView progressWebView;
    private CustomWebView defaultWebView;
    /**
     * Set by openLogin so that a successful login result (request 28672) loads the current navi
     * and opens the cart page, instead of acting on the returned data.
     */
    private boolean waitingLogin;
    private String tag;
    private WindowManager windowManager;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                break;
            case 112:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.chapter_accept_fail));
                break;
            case 173:
                loadUrlAndSwitch(msg.obj + "", msg.arg1);
                break;
            case 627:
                APP.dismissDialog();
                // The refee screen opens only when reFeeUrl is set and Device.getNetType() is not
                // -1; in every other case the message only dismisses the dialog.
                if (!TextUtils.isEmpty(reFeeUrl) && Device.getNetType() != -1) {
                    if (!shouldSkipRefee()) {
                        Activity activity;
                        // When hosted, the slide-in animation is applied to the parent, but the
                        // refee activity is still started for result (code 4097) from this
                        // activity.
                        if (getParent() != null) {
                            activity = getParent();
                        } else {
                            activity = this;
                        }
                        // BEvent.onPause runs in both branches: before the refee screen opens and
                        // when shouldSkipRefee skips it.
                        BEvent.onPause();
                        Intent intent = new Intent(activity, ActivityReFee.class);
                        intent.putExtra("url", reFeeUrl);
                        startActivityForResult(intent, 4097);
                        ActivityAnimUtil.overridePendingTransition(
                                activity, R.anim.slide_in_bottom_500, 0);
                    } else {
                        BEvent.onPause();
                    }
                }
                break;
            case 621:
                // Clears the stored user name before the check. If currentUrl names a user, say
                // "abc", then "abc" does not equal null, so a user page or the user tab is
                // reloaded.
                AccountManager.getInstance().setUserName(null);
                refreshCartIfNeeded();
                break;
            case 622:
                openFeedback();
                break;
            case 10003:
                openWindow((String) msg.obj);
                break;
            case 10004:
                handleWindowCallback((String) msg.obj);
                break;
            // Message 3006 re-posts its object as 3005 after 500 ms, and 3005 dispatches it
            // through PushManager. An obj that is not a PushMessage raises a ClassCastException,
            // which is caught and printed.
            case 3005:
                try {
                    if (msg.obj != null) {
                        PushMessage pushMessage = (PushMessage) msg.obj;
                        PushManager.getInstance().dispatch(pushMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3006:
                if (msg.obj != null) {
                    APP.sendMessageDelay(3005, msg.obj, 500L);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        setContentView(R.layout.online);

        // Proxy web view support is enabled only when the stored maa_switch flag is true.
        if (SPHelper.getInstance().getBoolean("maa_switch", false)) {
            Proxy.supportWebview(APP.getAppContext());
        }

        naviIndex = APP.getNaviIndex();
        int navi = naviIndex;
        Bundle bundle = getIntent().getExtras();

        AccountHelper.refresh();

        coverContainer = (OnlineCoverViewContainer) findViewById(R.id.online_external_frame);
        coverController = new OnlineCoverController(this, coverContainer);
        coverController.setCallback(this);
        // The title bar items must be created here before ensureTabsVisible can change their
        // visibility during the first load.
        coverView = coverController.createCoverView("", true);
        titleBar = coverView.getTitleBar();
        titleBar.setIcon(R.drawable.online_selector_return_button);
        titleBar.setIconOnClickListener(new ReturnClickListener(this));
        shopIcon = titleBar.createRedPointIcon(0, 0, R.drawable.online_shop);
        searchView = titleBar.createImageItem(0, 0, R.drawable.online_search);
        shopIcon.setOnClickListener(new ShopClickListener(this));
        searchView.setOnClickListener(new SearchClickListener(this));

        progressWebView = coverView.getProgressWebView();
        progressWebView.setWebViewListener(webViewListener);
        progressWebView.setBackgroundColor(Color.WHITE);
        progressWebView.setCoverController(coverController);
        // webView is the inherited field that every load goes through; defaultWebView keeps this
        // original so setWebView(null) can restore it.
        webView = progressWebView.getWebView();
        defaultWebView = webView;
        backAction = -1;
        if (bundle != null && bundle.containsKey("backAction")) {
            backAction = bundle.getInt("backAction");
            if (backAction < -1 && backAction > 3) backAction = -1;
        }
        // A non-empty url extra wins over navi loading, and an empty or absent url falls back to
        // loadNavi. If isload is false nothing is loaded here; onResume still loads a pending URL
        // if one is set.
        boolean isLoad = true;
        if (bundle != null && bundle.containsKey("isload")) {
            isLoad = bundle.getBoolean("isload");
        }
        java.lang.String url = "";
        if (bundle != null && bundle.containsKey("url")) {
            url = bundle.getString("url");
        }
        if (isLoad) {
            if (url != null && !url.equals("")) {
                loadUrlWithTabs(url);
            } else {
                loadNavi(navi);
            }
        }
        // The right title bar tab is added only for a non-empty rightStr extra; a null bundle
        // gives "" and adds no tab.
        java.lang.String rightStr = bundle == null ? "" : bundle.getString("rightStr");
        if (!TextUtils.isEmpty(rightStr)) {
            rightView = createRightTab(rightStr);
            titleBar.addRightView(rightView);
        }

        // A stored uploadSendBookData string is appended to the tag-save request URL and sent only
        // when Device.getNetType() is not -1; UploadTagCallback handles the reply.
        java.lang.String data = SPHelper.getInstance().getString("uploadSendBookData", "");
        if (!TextUtils.isEmpty(data) && Device.getNetType() != -1) {
            HttpRequest request = new HttpRequest();
            request.setOnHttpEventListener(new UploadTagCallback(this));
            request.getUrlString("http://usercenter.example/smart/tag/save" + data);
        }
        updateCartCount();
        // The discover dot stays visible until switchNavi first selects NAVI_DISCOVER, which
        // stores online_discover as true.
        discoverShown = SPHelper.getInstance().getBoolean("online_discover", false);
        if (!discoverShown) {
            coverView.setDotVisibility(View.VISIBLE);
        } else {
            coverView.setDotVisibility(View.GONE);
        }
        // initTabs runs after the first load, so during that load updateTopTabVisibility finds
        // topTabLayout null and leaves the tab row as laid out.
        initTabs();
    }

    /**
     * Looks up the three tab texts and their underline views; all three texts share
     * tabClickListener.
     */
    private void initTabs() {
        topTabLayout = (LinearLayout) findViewById(R.id.sam_top_tab_ll);
        homepageTab = (TextView) findViewById(R.id.sam_homepage);
        categoryTab = (TextView) findViewById(R.id.sam_category);
        rankTab = (TextView) findViewById(R.id.sam_rank);
        rankLine = findViewById(R.id.sam_rank_h_line);
        categoryLine = findViewById(R.id.sam_category_h_line);
        homepageLine = findViewById(R.id.sam_homepage_h_line);

        homepageTab.setOnClickListener(tabClickListener);
        categoryTab.setOnClickListener(tabClickListener);
        rankTab.setOnClickListener(tabClickListener);
    }

    /**
     * Walks every child of topTabLayout, each expected to be a ViewGroup with the tab text first
     * and the underline second. The matching text gets the pressed color and a visible line; every
     * other tab gets the default color and a hidden line. Before initTabs, topTabLayout is null
     * and nothing changes.
     */
    private void selectTab(View sel) {
        TextView tabText = null;
        View tabLine = null;

        if(topTabLayout != null) {
            for (int i = 0; i < topTabLayout.getChildCount(); i++) {
                ViewGroup tab = (ViewGroup) topTabLayout.getChildAt(i);
                tabText = (TextView) tab.getChildAt(0);
                tabLine = tab.getChildAt(1);

                if (sel == tabText) {
                    tabText.setTextColor(getResources().getColor(R.color.sam_bookcity_top_tab_press));
                    tabLine.setVisibility(View.VISIBLE);
                } else {
                    tabText.setTextColor(getResources().getColor(R.color.sam_bookcity_top_tab_default));
                    tabLine.setVisibility(View.GONE);
                }
            }
        }
    }

    public void selectHomepageTab() {
        selectTab(homepageTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("naviIndex")) {
                naviIndex = bundle.getInt("naviIndex");
                if (naviIndex == NAVI_NONE) {
                }
            }
            boolean isLoad = true;
            if (bundle != null && bundle.containsKey("isload")) {
                isLoad = bundle.getBoolean("isload");
            }
            java.lang.String url = "";
            if (bundle != null && bundle.containsKey("url")) {
                url = bundle.getString("url");
            }
            if (isLoad) {
                if (url != null && !url.equals("")) {
                    loadUrlWithTabs(url);
                } else {
                    loadNavi(naviIndex);
                }
            }
        }
    }

    /**
     * Wraps 20sp text in a clickable LinearLayout with 10dp side margins. Empty text falls back to
     * the top_bookshelf string, although onCreate only calls this with non-empty text.
     */
    private View createRightTab(java.lang.String rightStr) {
        TextView tv = new TextView(getApplicationContext());
        int margin = Util.dipToPixel(getApplicationContext(), 10);
        LinearLayout ll = new LinearLayout(getApplicationContext());

        tv.setTextSize(20.0f);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        if (TextUtils.isEmpty(rightStr))
            rightStr = getString(R.string.top_bookshelf);
        tv.setText(rightStr);
        tv.setTextColor(getResources().getColor(R.color.book_store_top_title_color));
        ll.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        ll.setOnClickListener(new RightTabClickListener(this));
        ll.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        ll.addView(tv, params);
        return ll;
    }

    /**
     * Posts a LayoutRunnable so it runs later on the handler's looper rather than inside the
     * caller; onResume calls this as its last step.
     */
    public void postLayoutCheck() {
        handler.post(new LayoutRunnable(this));
    }

    @Override
    public void setResultCallback(final APP.ResultCallback callback, final Object data) {
        resultCallback = callback;
        resultData = data;
    }

    @Override
    public void setResultData(Object resultData) {
        this.resultData = resultData;
    }

    @Override
    public void notifyResult() {
        hideProgressDialog();
        if (resultCallback != null)
            resultCallback.onResult(resultData);
    }

    @Override
    public void loadUrlForResult(java.lang.String url, final APP.ResultCallback callback, final Object data) {
        loadUrlWithFlag(url);
        resultCallback = callback;
        resultData = data;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        stopped = false;
        BookCityWindowManager.getInstance().setStateListener(windowStateListener);
        BookCityWindowManager.getInstance().addStackListener(windowStackListener);

        if (AppConfig.pendingUrl != null && !AppConfig.pendingUrl.equals("")) {
            loadUrlWithTabs(AppConfig.pendingUrl);
            AppConfig.pendingUrl = "";
        }
        paused = false;
        BEvent.onResume();
        // Runs after paused is cleared, so a user change made while away, such as clearing the
        // user name, reloads the user page on return.
        refreshCartIfNeeded();

        DownloadReceiver.getInstance().setWebView(webView);

        if (coverController != null) {
            coverController.onResume();
            // Inside the bookshelf host, the shelf is shown only while online content is shown and
            // the controller is not full screen.
            if (getParent() != null && ((ActivityBookShelf) getParent()).isOnlineShown(true)) {
                setShelfVisible(!coverController.isFullScreen());
            }
        }
        postLayoutCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        APP.onlineStopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseProgressWeb();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyDispatcher.handleKeyEvent(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        Activity parent = getParent();
        if (parent != null && parent instanceof ActivityBookShelf && !((ActivityBookShelf) parent).isOnlineShown(true)) {
            return ((ActivityBookShelf) parent).onMenuOpened(featureId, menu);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        Activity parent = getParent();
        if (parent != null && parent instanceof ActivityBookShelf && !((ActivityBookShelf) parent).isOnlineShown(true)) {
            return ((ActivityBookShelf) parent).onKeyDown(keyCode, event);
        }

        if (paused)
            return true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            ret = true;
        } else if (!paused && keyCode == KeyEvent.KEYCODE_BACK) {
            // While message 3 is still queued, back removes it instead of navigating. onPause sets
            // paused to true, so it is reset to false right away before notifyResult delivers the
            // result.
            if (handler.hasMessages(3)) {
                handler.removeMessages(3);
                onPause();
                paused = false;
                notifyResult();
                ret = true;
            } else if(progressWebView != null &&  progressWebView.consumeBack()) {
                return true;
            } else {
                handleBack();
                ret = true;
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public boolean isUserNavi() {
        return naviIndex == NAVI_USER;
    }

    /**
     * The cart count is requested only when the user name is non-empty; the name is appended as-is
     * before URL.appendURLParam, and CartCountCallback handles the reply.
     */
    private void updateCartCount() {
        java.lang.String userName = AccountManager.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            HttpRequest request = new HttpRequest();
            request.setOnHttpEventListener(new CartCountCallback(this));
            request.getUrlString(URL.appendURLParam("http://bookstore.example/zybook3/app/app.php?ca=Cart.Num&usr=" + userName));
        }
    }

    /**
     * Back goes to the innermost layer first: the pop-up window's history, then the pop-up window
     * itself, then the cover controller's own back, and only then the main web view.
     */
    private void handleBack() {
        // delegate to sub web view
        if (windowWebView != null && windowWebView.canGoBack()) {
            windowWebView.goBack();
        } else if (commonWindow != null && commonWindow.isShown()) {
            BookCityWindowManager.getInstance().hideWindow(2, commonWindow);
        } else if (!coverController.goBack()) {
            // The page is left when back is disabled, when the page is an error page, when there
            // is no history, or when exitOnBack or finishOnBack is set. finishOnBack is cleared
            // here so it applies to one back press only.
            if (webView.isBackDisabled() || webView.isErrorPage() || !webView.canGoBack() || exitOnBack || webView.finishOnBack) {
                webView.finishOnBack = false;

                Activity parent = getParent();
                // Leaving has three outcomes: the bookshelf host shows its shelf; otherwise a
                // saved backAction loads that navi once; otherwise the navi index is saved to APP
                // and the activity finishes.
                if (parent != null && parent instanceof ActivityBookShelf && ((ActivityBookShelf) parent).isOnlineShown(true)) {
                    ((ActivityBookShelf) parent).showBookShelf(true);
                    return;
                }

                if (backAction != -1) {
                    loadNavi(backAction);
                    backAction = -1;
                    return;
                }
                APP.setNaviIndex(naviIndex);
                exitOnBack = false;
                finish();
            } else if (webView.canGoBack() && !exitOnBack && !webView.finishOnBack) {
                webView.goBack();
                return;
            }
        }
    }

    /**
     * Updates state and hides the pop-up window but loads nothing, so loadNavi and loadUrlWithNavi
     * pair it with a load. For example, index 7 when NAVI_URLS has fewer than 8 entries becomes
     * NAVI_HOMEPAGE.
     */
    private void switchNavi(int index) {
        if (index == NAVI_NONE || index >= AppConfig.NAVI_URLS.length) {
            index = NAVI_HOMEPAGE;
        }
        naviIndex = index;
        APP.setNaviIndex(naviIndex);
        hideWindow();
        if (!discoverShown && index == NAVI_DISCOVER) {
            SPHelper.getInstance().setBoolean("online_discover", true);
            coverView.setDotVisibility(View.GONE);
            discoverShown = true;
        }
    }

    /**
     * Normalizes the index the same way as switchNavi, so NAVI_NONE and too-large indexes load the
     * homepage URL. That URL is passed through URL.appendURLParam before loading.
     */
    public void loadNavi(int index) {
        com.torbedor.iReader.tools.LogUtil.log("ireader2", "loadNaviURL:" + index);
        if (index == NAVI_NONE || index >= AppConfig.NAVI_URLS.length) {
            index = NAVI_HOMEPAGE;
        }
        switchNavi(index);
        java.lang.String url = AppConfig.NAVI_URLS[index];
        loadUrlWithTabs(URL.appendURLParam(url));
    }


    /**
     * Shows the title bar items unless the view is full screen, loads the URL, then shows the tab
     * row only for navi URLs.
     */
    final void loadUrlWithTabs(java.lang.String url) {
        ensureTabsVisible();
        loadUrlInternal(url);
        updateTopTabVisibility(url);

    }

    /**
     * Same as loadUrlWithTabs, but it switches navi state first, so naviIndex is updated and the
     * pop-up window is hidden before the load.
     */
    public void loadUrlWithNavi(java.lang.String url, int navi) {
        switchNavi(navi);
        ensureTabsVisible();
        loadUrlInternal(url);
        updateTopTabVisibility(url);
    }

    /**
     * A URL counts as a tab URL when it contains any NAVI_URLS entry as a substring, so
     * NAVI_URLS[0] with extra query parameters still shows the tabs; any other URL hides them.
     */
    final void updateTopTabVisibility(java.lang.String url) {

        boolean isTabUrl = false;
        for (int i = 0; i < AppConfig.NAVI_URLS.length; ++i) {
            if (url.contains(AppConfig.NAVI_URLS[i])) {
                isTabUrl = true;
            }
        }
        if (topTabLayout != null) {
            if (isTabUrl) {
                topTabLayout.setVisibility(View.VISIBLE);
            } else {
                topTabLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every main load records currentUrl, sets urlLoaded and calls prepareLoad before loadUrl.
     */
    protected void loadUrlInternal(java.lang.String url) {
        currentUrl = url;
        urlLoaded = true;
        webView.prepareLoad();
        webView.loadUrl(url);
    }

    private void releaseProgressWeb() {
        if (progressWebView != null) progressWebView.release();
    }

    @Override
    public void finish() {
        BookCityWindowManager.getInstance().setStateListener(null);
        BookCityWindowManager.getInstance().addStackListener(null);
        if (resultData instanceof Integer)
            setResult((Integer) resultData);

        super.finish();
        ActivityAnimUtil.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * The load starts first; switchNavi then updates naviIndex and hides any pop-up window.
     */
    private void loadUrlAndSwitch(java.lang.String url, int navi) {
        loadUrlWithTabs(url);
        switchNavi(navi);
    }

    // Reloads the navigation page when the signed-in user differs from the user of the loaded page.
    private void refreshCartIfNeeded() {
        // On the user tab the reload goes to NAVI_DISCOVER instead of the user page; otherwise it
        // goes to the homepage. If getUserFromUrl returns null, nothing is reloaded.
        int navi = isUserNavi() ? NAVI_DISCOVER : NAVI_HOMEPAGE;
        java.lang.String lastUser = AppConfig.getUserFromUrl(currentUrl);
        if (lastUser != null && !lastUser.equals(AccountManager.getInstance().getUserName())) {
            if ((webView != null && webView.isUserPage()) || isUserNavi()) {
                loadNavi(navi);
            }
        }
    }

    public void onUrlChanged(int hint, java.lang.String url) {
    }

    /**
     * Only error codes 0 and 8 reach the cover controller; state changes with any other error code
     * are dropped here.
     */
    public void onWebViewStateChanged(AbsDownloadWebView webView, int state, int error) {
        if (error == 0 || error == 8) {
            coverController.onWebViewStateChanged(webView, state, error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            switch (requestCode) {
                case 36864:
                    webView.reload();
                    break;
                case 4096:
                    // When request 4096 returns result 0 (RESULT_CANCELED) after a refee request,
                    // message 627 is sent again and reFeeRequested is cleared; feeResultHandled is
                    // set back to true in every case.
                    if (resultCode == 0 && reFeeRequested && feeResultHandled) {
                        handler.sendEmptyMessage(627);
                        reFeeRequested = false;
                    }
                    feeResultHandled = true;
                    break;
                case 28672:
                    // Login result. On RESULT_OK the cart count is refreshed. A login started by
                    // openLogin then reloads the current navi and, if the user is now logged in,
                    // opens the cart page through the cover controller, ignoring any returned
                    // data.
                    Bundle bundle = intent != null ? intent.getExtras() : null;
                    if (resultCode == Activity.RESULT_OK) {
                        updateCartCount();
                        if (waitingLogin) {
                            waitingLogin = false;
                            if (AccountManager.getInstance().isLogin() && coverController != null) {
                                loadNavi(naviIndex);
                                coverController.openUrl("http://bookstore.example/zybook3/app/app.php?ca=Cart.Index&key=GW1&usr="+ AccountManager.getInstance().getUserName());
                            }
                            break;
                        }
                        // Otherwise the data extra decides: empty data on the user tab reloads the
                        // user page, and any other data with a bundle goes to handleAction.
                        java.lang.String data = bundle == null ? "" : bundle.getString("data");
                        if (TextUtils.isEmpty(data) && isUserNavi()) {
                            loadUrlWithNavi("http://bookstore.example/zybook/u/p/user.php?key=1U1", NAVI_USER);
                        } else {
                            if (bundle != null) {
                                handleAction(data);
                            }
                        }
                    } else {
                        // A login that ends without RESULT_OK clears waitingLogin and, inside the
                        // bookshelf host, returns to the shelf.
                        waitingLogin = false;
                        Activity parent = getParent();
                        if (parent != null && parent instanceof ActivityBookShelf && ((ActivityBookShelf) parent).isOnlineShown(true)) {
                            ((ActivityBookShelf) parent).showBookShelf(true);
                            return;
                        }
                    }
                    break;
                // Request 186 returns from the intent built by UploadIconHelper.getPickIntent; on
                // success the edit screen opens with the album from UploadIconHelper as request
                // 187.
                case 186:
                    if (resultCode==Activity.RESULT_OK&&requestCode==186){
                        Intent i = new Intent(APP.getCurrentActivity(), ActivityUploadIconEdit.class);
                        i.putExtra("Album", UploadIconHelper.getAlbum());
                        startActivityForResult(i, 187);
                    }
                    break;
                case 187:
                    // Edit result 156 restarts the pick step as request 186, and 157 reloads the
                    // page after 2000 ms, posted on the content view.
                    switch (resultCode){
                        case 156:
                            Intent intent1=UploadIconHelper.getPickIntent();
                            startActivityForResult(intent1, 186);
                            break;
                        case 157:
                            getContentView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webView.reload();
                                }
                            },2000);
                            break;
                        default:break;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the feedback page with navi state set to NAVI_USER.
     */
    private void openFeedback() {
        java.lang.String url = URL.appendURLParam("http://bookstore.example/zybook/u/p/feedback.php?key=1U10&random=1");
        loadUrlWithNavi(url, NAVI_USER);
    }

    /**
     * Expects a JSON object; only ActionType goUrl with a non-empty Url does anything. NavIndex
     * "-1" opens the URL with UrlOpener in the current activity; any other value is parsed as the
     * navi index, so "2" loads under NAVI_RANK and a missing value loads under 0. Malformed JSON
     * or a non-numeric NavIndex throws, and the exception is caught and printed.
     */
    private void handleAction(java.lang.String data) {
        if (data == null) return;
        try {
            JSONObject obj = new JSONObject(data);
            java.lang.String actionType = obj.optString("ActionType", "");
            java.lang.String url = obj.optString("Url", "");
            java.lang.String navIndex = obj.optString("NavIndex", "0");
            if (actionType.equalsIgnoreCase("goUrl")) {
                if (!TextUtils.isEmpty(url)) {
                    if (navIndex.equalsIgnoreCase("-1")) {
                        Activity act = APP.getCurrentActivity();
                        if (act != null) {
                            UrlOpener.open(act, url, false);
                        }
                    } else {
                        loadUrlWithNavi(url, Integer.parseInt(navIndex));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when BookCityWindowManager allows a window. The parsed params configure a new
     * CommonWindow, whose web view loads inline html in preference to a URL.
     */
    private void openWindow(java.lang.String data) {
        if (BookCityWindowManager.getInstance().canShowWindow()) {
            BookCityWindowParams params = new BookCityWindowParams();
            params.parse(data);

            commonWindow = new CommonWindow(APP.getAppContext());
            boolean isShowTitle = !StringUtil.isEmpty(params.title);
            boolean isShowClose = params.closeVisible;
            commonWindow.setCloseOnBack(params.closeOnBack);
            commonWindow.setCancelable(params.cancelable);
            commonWindow.setTouchBlocked(params.touchBlocked);
            // The title row shows when there is a title or a close button, so a close button
            // without a title still gets the row.
            commonWindow.setTitleVisible(isShowTitle || isShowClose);
            commonWindow.setCloseVisible(isShowClose);
            commonWindow.setHeightMode(params.heightMode);
            commonWindow.setTitle(isShowTitle, params.title);
            commonWindow.setActionListener(windowActionListener);
            commonWindow.setWindowListener(windowCallback);
            commonWindow.setCloseListener(new CloseListenerImpl(this));
            windowWebView = commonWindow.getWebView();
            if (!StringUtil.isEmpty(params.html)) {
                windowWebView.loadDataWithBaseURL(null, params.html, "text/html", "utf-8", null);
            } else if (!StringUtil.isEmpty(params.url)) {
                windowWebView.loadUrl(params.url);
            }
            FrameLayout.LayoutParams paramsLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            paramsLayout.gravity = Gravity.BOTTOM;
            // The window is added hidden to the parent's window when hosted, or to this activity's
            // window otherwise, and then handed to showWindow with type 2, the same type every
            // hideWindow call uses.
            commonWindow.setVisibility(View.GONE);
            if (getParent() == null) {
                getWindow().addContentView(commonWindow, paramsLayout);
            } else {
                getParent().getWindow().addContentView(commonWindow, paramsLayout);
            }
            BookCityWindowManager.getInstance().showWindow(2, commonWindow);
        }
    }

    /**
     * Reads callback, data, before_close and location from the JSON. It first runs before_close in
     * the pop-up web view, with data as the argument when present, then hides the window, then
     * acts on the main page.
     */
    private void handleWindowCallback(java.lang.String data) {
        try {
            JSONObject obj = new JSONObject(data);
            java.lang.String callbackId = obj.optString("callback", null);
            java.lang.String callbackData = obj.optString("data", "");
            java.lang.String javascript = obj.optString("before_close", "");
            java.lang.String location = obj.optString("location", "");

            if (!StringUtil.isEmpty(javascript) &&
                    !StringUtil.isEmpty(callbackData)) {
                windowWebView.loadUrl("javascript:" + javascript +
                        "(" + callbackData + ")");
            } else if (!StringUtil.isEmpty(javascript)) {
                windowWebView.loadUrl("javascript:" + javascript + "()");
            }
            BookCityWindowManager.getInstance().hideWindow(2, commonWindow);
            /*
             *  目标页优先，回调次之
             */
            if (!StringUtil.isEmpty(location)) {
                // For example, with callback "cb", data {"a":1} and no location, the main page
                // runs javascript:cb({"a":1}). data is inserted as raw text, so it must already be
                // a valid JavaScript expression.
                coverController.loadUrl(location);
            } else if (!StringUtil.isEmpty(callbackId) &&
                    !StringUtil.isEmpty(callbackData)) {
                coverController.loadUrl("javascript:" + callbackId +
                        "(" + callbackData + ")");
            } else if (!StringUtil.isEmpty(callbackId)) {
                coverController.loadUrl("javascript:" + callbackId + "()");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike loadUrlInternal, this leaves currentUrl, urlLoaded and the tab row visibility
     * unchanged; it only loads when a web view is set.
     */
    public void reloadUrl(java.lang.String url, boolean ignoreCache) {
        if (webView != null) {
            ensureTabsVisible();
            webView.prepareLoad();
            webView.loadUrl(url);
        }
    }

    /**
     * Skips the window manager call when no pop-up window has been created yet.
     */
    private void hideWindow() {
        if (commonWindow != null) {
            BookCityWindowManager.getInstance().hideWindow(2, commonWindow);
        }
    }

    @Override
    public void openLogin() {
        waitingLogin = true;
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("LauncherBy", LaunchSource.OnlineShop);
        startActivityForResult(intent, 28672);
        ActivityAnimUtil.overridePendingTransition(this, R.anim.options_panel_enter, R.anim.options_panel_out);
    }

    /**
     * In full screen nothing changes, so the title items keep the visibility the controller gave
     * them.
     */
    private void ensureTabsVisible() {
        if (!coverController.isFullScreen()) {
            titleBar.setIconVisibility(View.VISIBLE);
            titleBar.setTitleVisibility(View.VISIBLE);
            shopIcon.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
        }
    }

    public void setCoverMode(int mode) {
        if (coverController != null)
            coverController.setMode(mode);
    }

    public void setTag(java.lang.String tag) {
        this.tag = tag;
    }

    @Override
    public void setWebView(CustomWebView view) {
        webView = view != null ? view : defaultWebView;
        DownloadReceiver.getInstance().setWebView(webView);
    }

    @Override
    public void loadUrl(java.lang.String url, boolean ignoreCache) {
        reloadUrl(url, ignoreCache);
    }

    @Override
    public void setShelfVisible(boolean visible) {
        applyShelfVisible(visible);
        BookShelfMain.setShelfVisible(visible);
    }

    @Override
    public void onBackRequested() {
        handleBack();
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }
}
