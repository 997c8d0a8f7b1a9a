/*
 * Shows the nearby-books page in a pull-to-refresh web view and handles book actions through
 * dialogs. On creation it either starts locating, with message 4000 as a 20 second timeout, or,
 * when launched with LactionFrist, loads the page at once. Messages 4000 and 4004 both stop
 * locating and call loadBookPage, which adds position, cell info and an optional nav index to the
 * page address. processBookInfo checks a book against the shelf and may show a loading dialog
 * whose delayed 4003 message requests details; 4002 shows a received LbsBook in a detail dialog.
 * Callbacks on the shared LbsLocationManager and BookInfoLoader singletons are cleared in finish.
 */
package com.torbedor.iReader.lbs.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetor.sdk.proxy.Proxy;
import com.nortetec.smagazine.R;
import com.torbedor.iReader.PullToRefresh.PullToRefreshBase;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.MenuUtil;
import com.torbedor.iReader.online.ui.ActivityOnlineBase;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.WebViewListener;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.ui.window.WindowMenu;

import dialog.CustomDialog;
import lbssdk.LbsService;
import nearby.BookInfoListener;
import nearby.BookInfoLoader;
import nearby.LbsBook;
import nearby.LbsLocationManager;
import store.BookCacheManager;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.net.HttpRequest;

public class LBS_BookPage_Activity extends ActivityOnlineBase implements APP.CancelListener {

    /**
     * Shared by the left title button and the right title area.
     */
    private View.OnClickListener clickListener = new ClickListener(this);

    /**
     * Registered with the BookInfoLoader singleton in onCreate and removed again in finish.
     */
    private BookInfoListener locationListener = new SlideMenuGroup(this);

    private WebViewListener webViewListener = new WebViewCallback(this);

    /**
     * Base page address, taken from the Url extra or a default; loadBookPage appends query
     * parameters to it.
     */
    private String url;
    /**
     * Taken from the NaviIndex extra; 0, the default, means no nav parameter is added.
     */
    private int naviIndex;

    /**
     * Kept while it is showing; a new one is built only when this is null or no longer showing.
     */
    Dialog loadingDialog;

    CustomDialog detailDialog;

    /**
     * Set by message 4002 and read by message 4003 when book details are requested.
     */
    LbsBook bookInfo;

    TitleTextView titleView;

    PullToRefreshBase pullRefreshView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lbs_web);

        // The maa_switch preference, off by default, decides whether the proxy is enabled for web
        // views.
        if (SPHelper.getInstance().getBoolean("maa_switch", false)) {
            Proxy.supportWebview(APP.getAppContext());
        }

        ImageView_EX_TH leftButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this.clickListener);

        ((LinearLayout) findViewById(R.id.public_top_right)).setOnClickListener(this.clickListener);
        
        titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
        titleView.setText(getString(R.string.lbs_title));

        pullRefreshView = (PullToRefreshBase) findViewById(R.id.pull_refresh_webview_container);
        webView = (CustomWebView) findViewById(R.id.online_webview);
        webView.setWebViewListener(this.webViewListener);
        pullRefreshView.setRefreshableView(webView);
        pullRefreshView.setOnRefreshListener(new PullRefreshListener(this));
        webView.setOnLongClickListener(new AvatarCallback(this));

        // Seeds a zero position when none is stored, before loadBookPage reads the position into
        // the URL.
        String datePosition = LbsLocationManager.getInstance().getPosition();
        if(TextUtils.isEmpty(datePosition)){
            LbsLocationManager.getInstance().setPosition(0.0, 0.0, 0.0);
        }

        BookInfoLoader.getInstance().setListener(this.locationListener);

        // Without an intent, the screen locates first, uses nav index 0 and falls back to the
        // default address.
        Intent intent = getIntent();
        boolean isFirstLaunch = false;
        if (intent != null) {
            isFirstLaunch = intent.getBooleanExtra("LactionFrist", false);
            this.naviIndex = intent.getIntExtra("NaviIndex", 0);
            this.url = intent.getStringExtra("Url");
        }

        // The LBS service is initialised and started before any locating or page loading below.
        LbsService.getInstance().init(APP.getAppContext());
        LbsService.getInstance().start(APP.getAppContext());

        if (TextUtils.isEmpty(this.url)) {
            this.url = "http://ah2.reader.example/book3/app/app.php?ca=BaiduLbs.Index&site=lc";
        }
        if (!isFirstLaunch) {
            startLocating();
        } else {
            loadBookPage();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The window controller sees each key first; only keys it does not handle reach the normal
        // dispatch.
        return (windowControl.handleKeyEvent(event)) || (super.dispatchKeyEvent(event));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        LbsLocationManager.getInstance().setLocationCallback(null);
        BookInfoLoader.getInstance().setListener(null);
        ActivityAnimUtil.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Timeout of startLocating: hides the dialog, stops locating, reports the timeout and
            // loads the page with whatever position is stored.
            case 4000:
                APP.hideProgressDialog();
                LbsLocationManager.getInstance().stopLocating();
                LbsLocationManager.getInstance().onTimeout();
                loadBookPage();
                break;
            // msg.obj must be an LbsBook; it is kept in bookInfo and shown in the detail dialog.
            case 4002:
                this.bookInfo = (LbsBook) msg.obj;
                showBookDetail(this.bookInfo);
                break;
            // Sent 2 seconds after the loading dialog appears: closes the dialog and requests
            // details for the book last stored in bookInfo.
            case 4003:
                if (this.loadingDialog != null){
                    this.loadingDialog.dismiss();
                }
                BookInfoLoader.getInstance().requestBookInfo(this.bookInfo);
                break;
            case 4004:
                APP.hideProgressDialog();
                LbsLocationManager.getInstance().stopLocating();
                loadBookPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initErrorView() {
        // Inflated only once; later calls keep the existing view.
        if (this.errorView == null)
            this.errorView = View.inflate(this, R.layout.lbs_online_error, null);
    }

    /**
     * Web history is cleared so back does not return to a page from before this locating run. The
     * dialog's cancel tag LoadLoaction is the one onCancel uses to stop locating. Message 4000
     * fires after 20000 ms as the timeout.
     */
    final void startLocating() {
        this.webView.clearHistory();
        APP.showProgressDialog(APP.getString(R.string.lbs_location_load), this, "LoadLoaction");
        LbsLocationManager.getInstance().startLocating();
        handler.sendEmptyMessageDelayed(4000, 20000L);
    }

    private void loadBookPage() {
        // Without a user name the login page opens instead. Example: with the default address and
        // naviIndex 3 the URL ends in &site=lc&pos=P&cell=C&nav=3, where P and C are what the
        // location manager returns; with naviIndex 0 the nav part is left off.
        if (TextUtils.isEmpty(AccountManager.getInstance().getUserName())) {
            openLoginPage();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(this.url);
            builder.append("&pos=" + LbsLocationManager.getInstance().getPosition());
            builder.append("&cell=" + LbsLocationManager.getInstance().getCellInfo());
            if (this.naviIndex != 0){
                builder.append("&nav=" + this.naviIndex);
            }
            LogUtil.log("LOG", "URL:" + builder.toString());
            webView.loadUrl(builder.toString());
        }
    }

    /**
     * Marks are removed only as a matched pair: 《Name》 and <<Name>> both become Name, but 《Name
     * stays as it is. When both 《 and 》 appear, any << and >> are left alone.
     */
    private String stripTitleMarks(String title) {
        if ((title.contains("《")) && (title.contains("》")))
            title = title.replaceAll("《", "").replaceAll("》", "");
        else if ((title.contains("<<")) && (title.contains(">>"))) {
            title = title.replaceAll("<<", "").replaceAll(">>", "");
        }
        return title;
    }

    /**
     * A book already on the shelf only gets a toast. Otherwise nothing happens while busy. A file
     * already on disk leads to a question dialog, and a missing file leads to the loading dialog
     * and then the book info request.
     */
    void processBookInfo(LbsBook book) {
        if (BookCacheManager.getInstance().findBook(book.bookId) != null){
            APP.showToast(R.string.lbs_has_in_shelf);
        } else {
            if (!isBusy()) {
                if (FileUtil.isExist(book.getFilePath()))
                    showLocalCopyDialog();
                else {
                    showLoadingDialog();
                }
            }
        }
    }

    private void showLocalCopyDialog() {
        String qs = APP.getString(R.string.ask_tital);
        String qm = APP.getString(R.string.lbs_has_in_local_tip);
        APP.showButtonDialog(qs, qm, R.array.lbs_btn_steal, new SlideDataListener(this), null);
    }

    /**
     * A dialog that is already showing is left alone, so repeated calls neither stack dialogs nor
     * queue extra 4003 messages. The image's background must be an AnimationDrawable for the cast
     * to succeed.
     */
    final void showLoadingDialog() {
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            this.loadingDialog = new Dialog(this, R.style.book_detail_view_dialog);
            View view = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.lbs_book_getting, null);
            ImageView gettingView = (ImageView) view.findViewById(R.id.getting_image);
            AnimationDrawable aInfo = (AnimationDrawable) gettingView.getBackground();
            aInfo.start();
            this.loadingDialog.setContentView(view);
            this.loadingDialog.show();
            this.loadingDialog.setOnDismissListener(new DismissListener(this));
            this.loadingDialog.setOnCancelListener(new CancelListener(this));
            handler.sendEmptyMessageDelayed(4003, 2000L);
        }
    }

    /**
     * Nothing is shown for a null book or while the detail dialog is already up. The title is the
     * book file's name with its title marks stripped.
     */
    private void showBookDetail(LbsBook book) {
        if (((this.detailDialog == null) || (!this.detailDialog.isShowing())) && (book != null)) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService("layout_inflater");
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.lbs_book_detail, null);
            this.detailDialog = new CustomDialog(this);
            TextView countTextView = (TextView) view.findViewById(R.id.count_text);
            TextView titleTextView = (TextView) view.findViewById(R.id.title_text);
            TextView authorTextView = (TextView) view.findViewById(R.id.author_name);
            TextView summerTextView = (TextView) view.findViewById(R.id.surmer_text);
            TextView chapterCountTextView = (TextView) view.findViewById(R.id.charpters_text);

            countTextView.setText(String.valueOf(book.count));
            titleTextView.setText(stripTitleMarks(FileUtil.getFileName(book.getFilePath())));
            authorTextView.setText(String.format(getString(R.string.lbs_author_formart), new Object[] { book.author }));
            summerTextView.setText(String.format(getString(R.string.lbs_summer_formart), new Object[] { book.summary }));
            chapterCountTextView.setText(Html.fromHtml(String.format(getString(R.string.lbs_count_text), new Object[] { Integer.valueOf(book.chapterCount) })));

            int titleColor = APP.getAppResources().getColor(R.color.color_font_default_title);
            int hintColor = APP.getAppResources().getColor(R.color.color_font_default_hint);
            // The second and third colour arguments both come from the hint colour resource.
            int secondHintColor = APP.getAppResources().getColor(R.color.color_font_default_hint);
            this.detailDialog.setButtons(R.array.lbs_btn_steal, new Boolean[] { Boolean.valueOf(false), Boolean.valueOf(true) }, secondHintColor, hintColor, titleColor);
            this.detailDialog.setBodyView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The button listener gets this method's book argument, not the bookInfo field.
            this.detailDialog.setButtonListener(new SlideMenuItem(this, book));
            this.detailDialog.show();
        }
    }

    @Override
    public void onCancel(Object obj) {
        // Expects a String tag: GetBookInfo cancels the book info request, LoadLoaction stops
        // locating, and an empty or other tag does nothing.
        String tag = (String) obj;
        if (!TextUtils.isEmpty(tag))
            if (tag.equals("GetBookInfo"))
                BookInfoLoader.getInstance().cancel();
            else if (tag.equals("LoadLoaction"))
                LbsLocationManager.getInstance().stopLocating();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String currentUrl = this.webView.getUrl();
        // A URL containing "gobackbookshelf" (in any case) closes the activity.
        // An exit prefix skips web history and uses the default back handling. Otherwise, back
        // steps through web history first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A null URL skips these checks and goes straight to the web history check.
            if ((currentUrl != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if (currentUrl.toLowerCase().indexOf("gobackbookshelf") >= 0) {
                    finish();
                    return true;
                }
                for (int i = 0; i < URL.EXIT_URL_PREFIXES.length; i++) {
                    if (currentUrl.startsWith(URL.EXIT_URL_PREFIXES[i])) {
                        return super.onKeyDown(keyCode, event);
                    }
                }
            }
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Works as a toggle: when canShow is false, the window with id 900000000 is dismissed;
     * otherwise a four-column menu is shown under that same id.
     */
    void showOverflowMenu() {
        if (!windowControl.canShow())
            windowControl.dismiss(900000000);
        else {
            WindowMenu menu = new WindowMenu(getApplicationContext());
            menu.setColumnCount(4);
            menu.setItems(MenuUtil.getMenuItems());
            menu.setOnMenuItemClickListener(new MenuCallback(this));
            windowControl.show(900000000, menu);
        }
    }

    final void clearCoordinates() {
        // A net type of -1 counts as no connection and only shows a toast. Otherwise a progress
        // dialog appears and the clear-coordinates address, with app parameters appended, is
        // requested; ClearCoordCallback receives the result.
        if ( Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
        } else {
            APP.showProgressDialog(APP.getString(R.string.lbs_clear_site));
            HttpRequest request = new HttpRequest();
            request.setOnHttpEventListener(new ClearCoordCallback(this));
            request.getUrlString(URL.appendURLParam("http://ah2.reader.example/book3/app/app.php?ca=BaiduLbs.ClearCoord"));
        }
    }
}
