/*
 * Implements the platform interface that plugins call back into, passing each request to host
 * services: HTTP requests, toasts and messages, local book search and opening, cover drawables,
 * downloads, analytics events and display size. Each instance is bound either to one plugin name
 * or to none. With no name, the application context is used directly. With a name, a PluginContext
 * is built on first use and cached in a static map that every instance shares, keyed by plugin
 * name. isReadyLoad checks that cache and the plugin's files on disk, and clearPluginContext drops
 * a cached context so the next getAPPContext call builds a fresh one.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.merge.MagazineConstants;
import com.nortetec.smagazine.merge.MagazineHelper;
import com.nortetec.smagazine.merge.MagazineItem;
import com.nortetec.smagazine.merge.MagazineManager;
import com.nortetec.smagazine.merge.MagazineReader;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.Plug.IHttpEvent;
import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.ui.CoverDrawable;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.fileDownload.IBookDownloadStatusCallback;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.BookOpener;
import com.torbedor.iReader.bookshelf.ui.PluginInstallHelper;
import com.torbedor.iReader.office.OfficeOpener;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.DigestUtil;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import bookitem.BookSearchItem;

import booksearch.BookDataManager;

import browser.UrlOpener;

import imagecache.BitmapLoader;

import downloaddata.DownloadInfo;

import downloader.DownloadManager;

import logging.LogWriter;

import shelfmodel.BookTypeResolver;

import util.OfficeInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PlatForm implements IPlatform {
    /**
     * Static cache from plugin name to PluginContext, shared by every PlatForm instance;
     * getAPPContext fills it and clearPluginContext empties it one name at a time.
     */
    static HashMap mContextMap = new HashMap();
    /**
     * Null or empty means this instance serves the host rather than a plugin; getAPPContext and
     * isReadyLoad both branch on that.
     */
    private String mPluginName = null;

    /**
     * Created in both constructors with a null argument; invokeJavascriptActionDoCommend passes
     * command strings to it.
     */
    private JavascriptAction mAction = null;

    public PlatForm() {
        mAction = new JavascriptAction(null);
    }

    public PlatForm(String pluginName) {
        mPluginName = pluginName;
        mAction = new JavascriptAction(null);
    }

    static final String PUBLIC_KEY1 = "" +
            "";

    static final String PUBLIC_KEY2 = "" +
            "";

    @Override
    public int getAppVersion() {
        // Plugins receive this fixed number as the host version.
        return 101;
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        return OfficeInstaller.isInstalled(APP.getAppContext(), packageName);
    }

    @Override
    public boolean installPackage(String packageName) {
        // Returns true as soon as installation is started, without waiting for or checking the
        // outcome.
        OfficeInstaller.install(APP.getAppContext(), packageName);
        return true;
    }

    @Override
    public void sendMessage(int inWhat, String inContent) {
        APP.sendMessage(inWhat, inContent);
    }

    @Override
    public void showToast(String inToast) {
        APP.showToast(inToast);
    }

    @Override
    public void startHttpGet(String inUrl, boolean forceNet, final IHttpEvent event) {
        // The response reaches event through the listener that request builds, and only a string
        // result counts as success.
        request(event).getUrlString(inUrl);
    }

    /** Posts the address's query as the form, to the address without it. */
    @Override
    public void startHttpPost(String inUrl, IHttpEvent event) {
        int query = inUrl.indexOf('?');
        request(event).postData(query < 0 ? inUrl : inUrl.substring(0, query),
                query < 0 ? new byte[0] : inUrl.substring(query + 1).getBytes());
    }

    /**
     * Builds a new HttpRequest for each call. Its listener adapts the network result to the
     * plugin's IHttpEvent: a string or posted result goes to onHttpEventSuccess unchanged, and any
     * other event type becomes onHttpEventError with code 0.
     */
    private static HttpRequest request(final IHttpEvent event) {
        HttpRequest request = new HttpRequest();
        request.setOnHttpEventListener(new BaseRequest() {
                    @Override
                    public void onHttpEvent(HttpResponse response, int dataType, Object obj) {
                        if (dataType != HttpRequest.EVENT_STRING && dataType != HttpRequest.EVENT_POSTED) {
                            event.onHttpEventError(0, "error");
                        } else {
                            event.onHttpEventSuccess(obj);
                        }
                    }
                }
                );
        return request;
    }

    @Override
    public String getPlugDir(String inName) {
        return PluginUtil.getPlugDir(inName);
    }

    @Override
    public Context getAPPContext() {
        // The host instance gets the application context itself; a plugin instance gets its cached
        // PluginContext, created on the first request.
        if (TextUtils.isEmpty(mPluginName)) {
            return APP.getAppContext();
        } else {
            PluginContext pluginContext = (PluginContext) mContextMap.get(mPluginName);
            if (pluginContext == null) {
                // For a web plugin, the plugin's clearOldPlugin runs before its first context is
                // built; the cast expects PluginFactory to return a PluginWeb for such names.
                if (PluginUtil.isWebPlugin(mPluginName)) {
                    PluginWeb plugin = (PluginWeb) PluginFactory
                            .createPlugin(mPluginName);
                    plugin.clearOldPlugin();
                }

                // The new context wraps the application context, and setmPluginName loads the
                // plugin's paths and manifest, so the name is set before the context is stored and
                // handed out.
                pluginContext = new PluginContext(
                        IreaderApplication.getInstance().getContext());
                pluginContext.setmPluginName(mPluginName);
                mContextMap.put(mPluginName, pluginContext);
            }
            return pluginContext;
        }
    }

    public boolean isReadyLoad() {
        // True for the host instance. For a plugin it needs a cached context plus both the APK and
        // the library file on disk, so a plugin whose context was cleared reports false until
        // getAPPContext runs again.
        return TextUtils.isEmpty(mPluginName)
                || (mContextMap.get(mPluginName) != null && FileUtil
                        .isExist(PluginUtil.getAPKPath(mPluginName)) && FileUtil
                        .isExist(PluginUtil.getLibFileInside(mPluginName)));
    }

    public static boolean isReadyLoad(String pluginName) {
        // Unlike the instance method, this static check looks only at the cached context and the
        // APK, not at the library file.
        return TextUtils.isEmpty(pluginName)
                || (mContextMap.get(pluginName) != null && FileUtil
                        .isExist(PluginUtil.getAPKPath(pluginName)));
    }

    public void clearPluginContext() {
        clearPluginContext(mPluginName);
    }

    public static void clearPluginContext(String pluginName) {
        // Empty names are ignored, so clearing from the host instance leaves the map untouched.
        if (!TextUtils.isEmpty(pluginName)) {
            mContextMap.remove(pluginName);
        }
    }

    @Override
    public String getPlugDir() {
        return getPlugDir(mPluginName);
    }

    @Override
    public String getPlugLibsDir(String inName) {
        // Returns the same inside-plugin path whatever name is given.
        return PATH.getInsidePluginPath();
    }

    @SuppressWarnings("unused")
    @Override
    public LocalSearchBookInfo[] searchLocalBook(String keyword) {
        BookDataManager bookDataManager = BookDataManager.getInstance();

        // The search runs first and its results are then read back by the same keyword, so both
        // calls must use the same string.
        bookDataManager.search(keyword);

        ArrayList<BookSearchItem> items = bookDataManager.getSearchResult(keyword);

        // Stays null when nothing matches, so callers get null rather than an empty array; a null
        // item in the list leaves a null slot at the same index.
        LocalSearchBookInfo[] result = null;
        if (items != null && items.size() > 0) {
            result = new LocalSearchBookInfo[items.size()];
            for (int index = 0; index < items.size(); index++) {
                BookSearchItem item = items.get(index);
                if (item != null) {
                    // Each non-null item must carry downloadInfo, because the status mapping below
                    // reads it without a null check.
                    LocalSearchBookInfo bookInfo = new LocalSearchBookInfo();
                    bookInfo.mID = item.id;
                    bookInfo.mBookName = item.name;
                    bookInfo.mBookPath = item.path;
                    bookInfo.mCoverPath = item.coverPath;
                    bookInfo.mType = item.type;
                    bookInfo.mBookId = item.bookId;
                    // map the search item's download state to the plugin's status codes
                    switch (item.downloadInfo.status) {
                        // Status 0 and any value outside 0 to 3 become 4, while 1, 2 and 3 pass
                        // through unchanged; for example, an item with status 7 is reported as 4.
                        case 0:
                            bookInfo.mDownloadStatus = 4;
                            break;
                        case 1:
                            bookInfo.mDownloadStatus = 1;
                            break;
                        case 2:
                            bookInfo.mDownloadStatus = 2;
                            break;
                        case 3:
                            bookInfo.mDownloadStatus = 3;
                            break;
                        default:
                            bookInfo.mDownloadStatus = 4;
                            break;
                    }
                    bookInfo.mDownloadPercent = item.downloadInfo.percent;
                    result[index] = bookInfo;
                }
            }
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Drawable getLocalBookCover(LocalSearchBookInfo localBookInfo) {
        // Builds a placeholder cover from the book name alone.
        return new DrawableCover(APP.getAppContext(), localBookInfo.mBookName);
    }

    @Override
    public void startCaptureActivity(Fragment fargment) {
        Intent intents = new Intent(APP.getAppContext(), CaptureActivity.class);
        // request code under which the scanner result comes back
        fargment.startActivityForResult(intents, 32768);

        if (Build.VERSION.SDK_INT == 17 && !TextUtils.isEmpty(Build.BRAND) &&
                "".equalsIgnoreCase(Build.BRAND)) {
            FragmentActivity activity = fargment.getActivity();
            if (activity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) activity).finishWithoutAnimation();
            }
        } else {
            // Sets the push-left transition pair on the launching activity; it has to follow the
            // startActivityForResult call to apply to that launch.
            ActivityAnimUtil.overridePendingTransition(fargment.getActivity(), R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    @Override
    public Drawable getCoverDrawable(final Context context, final int defaultIconRes,
            String key,
            String coverImgUrl, final String tag) {
        // With no URL, the cover path is derived from the tag: its digest names a .jpg file in the
        // cover directory, so the same tag always maps to the same file.
        if (TextUtils.isEmpty(coverImgUrl)) {
            String cacheKey = DigestUtil.getDigest(tag);
            coverImgUrl = PATH.getCoverDir() + cacheKey + ".jpg";
        }

        // The default bitmap's size sets the size the cover is scaled to, both for the cached
        // lookup and for the later load.
        final Bitmap defaultBitmap = BitmapLoader.getInstance().getDefaultBitmap(context, defaultIconRes, mPluginName);
        int width = defaultBitmap
                .getWidth();
        int height = defaultBitmap.getHeight();
        final String callbackPath = coverImgUrl;
        Bitmap cover = BitmapLoader.getInstance().getScaledCachedBitmap(coverImgUrl, width, height);

        // The drawable is returned at once with the default bitmap and any cached cover; a missing
        // cover is filled in later by the listener.
        final CoverDrawable coverDrawable = new CoverDrawable(context,
                null, defaultBitmap, cover, -1);
        // When the cached cover is unusable, it is loaded asynchronously at the default bitmap's
        // size.
        if (BitmapUtil.isRecycled(cover)) {
            BitmapLoader.getInstance().loadBitmap(null, 0, coverImgUrl, new ImageListener() {
                @Override
                public void onResponse(ImageContainer inResponse, boolean inIsImmediate) {
                    final Bitmap bitmap = inResponse.mBitmap;
                    // The cache-key check drops responses for any other path, so only the image
                    // requested here is set on this drawable.
                    if (!BitmapUtil.isRecycled(bitmap) && inResponse.mCacheKey.equals(callbackPath)) {
                        coverDrawable.setCoverBitmap(bitmap);
                        coverDrawable.invalidateSelf();
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            }, width, height);
        }
        return coverDrawable;
    }

    @Override
    public Drawable getCoverDrawable(Context context, int defaultIconRes, String key,
            String coverImgUrl,
            String tag, Drawable Drawable, final View view) {
        if (TextUtils.isEmpty(coverImgUrl)) {
            String cacheKey = DigestUtil.getDigest(tag);
            coverImgUrl = PATH.getCoverDir() + cacheKey + ".jpg";
        }

        final Bitmap defaultBitmap = BitmapLoader.getInstance().getDefaultBitmap(context, defaultIconRes, mPluginName);
        Bitmap cover = BitmapLoader.getInstance().getCachedBitmap(coverImgUrl);

        // A CoverDrawable passed in is reused with its default bitmap replaced; any other
        // drawable, or null, is replaced by a new one.
        final CoverDrawable coverDrawable;
        if (Drawable != null && Drawable instanceof CoverDrawable) {
            coverDrawable = (CoverDrawable) Drawable;
            coverDrawable.setDefaultBitmap(defaultBitmap);
        } else {
            coverDrawable = new CoverDrawable(context, null, defaultBitmap, null, -1);
        }
        // coverPath is stored on the drawable, and the listener compares against its current value
        // rather than the path at request time, so a reused drawable that has since moved to
        // another cover rejects the late response.
        coverDrawable.coverPath = coverImgUrl;
        if (BitmapUtil.isRecycled(cover)) {
            // The view is held by the drawable and given to the loader, and the load is requested
            // with width and height 0, unlike the first overload, which scales to the default
            // bitmap.
            coverDrawable.setHoldView(view);
            BitmapLoader.getInstance().loadBitmap(view, 0, coverDrawable.coverPath, new ImageListener() {
                @Override
                public void onResponse(ImageContainer inResponse, boolean inIsImmediate) {
                    final Bitmap bitmap = inResponse.mBitmap;
                    if (!BitmapUtil.isRecycled(bitmap) && inResponse.mCacheKey.equals(coverDrawable.coverPath)) {
                        coverDrawable.setCoverBitmap(bitmap, view);
                        coverDrawable.invalidateSelf();
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            }, 0, 0);
        } else {
            // A usable cached cover is set right away, so the drawable shows it without waiting
            // for a load.
            coverDrawable.setCoverBitmap(cover);
            coverDrawable.invalidateSelf();
        }

        return coverDrawable;
    }

    @Override
    public void openWebView2Url(String url, final int openWay, String argString) {
        // The URL gets the host's common parameters appended and then opens from the current
        // activity.
        UrlOpener.open(APP.getCurrentActivity(), appendURLParam(url), false);
    }

    @Override
    public void openLocalBook(LocalSearchBookInfo info, final ClearInvalidBookListener listener) {
        if (info == null) {
            return;
        }
        // Type 10010 takes the magazine path, which opens through the magazine reader instead of a
        // book activity.
        if (info.mType == 10010) {
            MagazineItem magazineItem = MagazineManager.getInstance().getMagazineItem(
                    MagazineHelper.getDefault(), false, null,
                    info.mBookId, info.mBookPath);
            String catalogPath = File.separator
                    + MagazineConstants.PATH_PREFIX
                    + magazineItem.getDirectory()
                    + ""
                    + magazineItem.getFileName();
            MagazineReader.open(catalogPath,
                    magazineItem, APP.getCurrentActivity());
        } else {
            // Without a path, the book is looked up by its ID; if no database record or file is
            // found, nothing opens.
            if (TextUtils.isEmpty(info.mBookPath)) {
                info = getLocalBook(info.mBookId, "");
                if (info == null) {
                    return;
                }
            }
            // When both the given path and the database record's file are missing, and the current
            // activity is a proxy activity, the path and listener go to its onRelatedBook and
            // opening stops there; otherwise opening goes ahead.
            if (!FileUtil.isExist(info.mBookPath)) {
                BookItem bookInfo = DBAdapter.getInstance().queryBook(info.mBookPath);
                if (bookInfo != null
                        && !FileUtil.isExist(bookInfo.mFile)) {
                    Activity activity = APP.getCurrentActivity();
                    if (activity instanceof ProxyFragmentActivity) {
                        ((ProxyFragmentActivity) activity).onRelatedBook(
                                info.mBookPath, listener);
                        return;
                    }
                }
            }
            Class<?> classs;
            // The book type picks the reader: EPUB and HTML share the HTML browser, PDF needs its
            // plugin, office files go to the office opener, and every other type opens as text.
            if (info.mType == BookTypeResolver.TYPE_EPUB
                    || info.mType == BookTypeResolver.TYPE_HTML) {
                classs = Activity_BookBrowser_HTML.class;
            } else if (info.mType == BookTypeResolver.TYPE_PDF) {
                // If the PDF plugin is not available, the user is prompted to install it and the
                // book is not opened.
                if (!Pdf.isPluginAvaliable()) {
                    BookOpener.getInstance().promptPdfPluginInstall(APP.getCurrentActivity());
                    return;
                }
                classs = ActivityPDF.class;
            } else if (info.mType == BookTypeResolver.TYPE_OFFICE) {
                // Office files open outside the book activities and only once the office plugin
                // reports itself installed; otherwise the install dialog is shown.
                if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
                    PluginInstallHelper.showInstallDialog();
                    return;
                }
                OfficeOpener.open(info.mBookPath);
                return;
            } else {
                classs = Activity_BookBrowser_TXT.class;
            }
            BookOpener.getInstance().openBook(APP.getCurrentActivity(),
                    info.mBookName,
                    info.mBookPath, classs);
        }
    }

    @SuppressWarnings("null")
    @Override
    public void downloadEbk3(int bookId, String bookName, int dType, String url, boolean force,
            HashMap para) {
        // Saves the download in the book directory under the book name with a .txt extension; for
        // example, "Tale" is saved as the book directory path followed by "Tale.txt".
        DownloadManager.getInstance().start(PATH.getBookDir() + bookName + ".txt", url, bookName, null, bookId);
    }

    @Override
    public String appendURLParam(String url) {
        return URL.appendURLParam(url);
    }

    @SuppressWarnings("null")
    @Override
    public LocalSearchBookInfo getLocalBook(int bookId, String filePath) {
        // A database record takes precedence: filePath is tried only when the ID is not in the
        // database.
        LocalSearchBookInfo localBookInfo = new LocalSearchBookInfo();
        BookItem bookInfo = DBAdapter.getInstance().queryBookID(bookId);
        if (bookInfo != null) {
            localBookInfo.mBookName = bookInfo.mName;
            localBookInfo.mBookPath = bookInfo.mFile;
            localBookInfo.mCoverPath = bookInfo.mCoverPath;
            localBookInfo.mID = bookInfo.mID;
            localBookInfo.mType = bookInfo.mType;
            localBookInfo.mBookId = bookInfo.mBookID;
            DownloadInfo downloadInfo = DownloadManager.getInstance()
                    .getDownloadInfo(bookInfo.mFile);
            // Status 4 is used for a file that is present with no download record; an active
            // download reports its own status and percent, and a record with neither a download
            // nor a file gives null.
            if (downloadInfo == null && FileUtil.isExist(bookInfo.mFile))
                localBookInfo.mDownloadStatus = 4;
            else {
                if (downloadInfo != null) {
                    localBookInfo.mDownloadPercent = downloadInfo.percent;
                    localBookInfo.mDownloadStatus = downloadInfo.status;
                } else if (!FileUtil.isExist(bookInfo.mFile))
                    localBookInfo = null;
                else
                    localBookInfo.mDownloadStatus = 4;
            }
        } else {
            if (!TextUtils.isEmpty(filePath)) {
                // filePath is relative: "a.txt" is checked as the book directory path followed by
                // "a.txt".
                filePath = PATH.getBookDir() + filePath;
                if (FileUtil.isExist(filePath)) {
                    localBookInfo.mBookPath = filePath;
                    localBookInfo.mDownloadStatus = 4;
                } else {
                    localBookInfo = null;
                }
            } else {
                localBookInfo = null;
            }
        }
        return localBookInfo;
    }

    @Override
    public void invokeJavascriptActionDoCommend(String commend) {
        mAction.do_command(commend);
    }

    @Override
    public int getDisplayWidth() {
        return DeviceInfo.getDisplayWidth();
    }

    @Override
    public int getDisplayHeight() {
        return DeviceInfo.getDisplayHeight();
    }

    @Override
    public void setBookDownloadStatusChangedListener(IBookDownloadStatusCallback callback) {
        DownloadReceiver.getInstance().setBookDownloadStatusCallback(callback);
    }

	@Override
    public void event(String eventName, int value) {
        // The int overload logs the value as its decimal string.
        LogWriter.log(eventName, String.valueOf(value));
    }

	@Override
    public void event(String eventName, String value) {
        LogWriter.log(eventName, value);
    }

	@Override
    public void event(String eventName) {
        LogWriter.onEvent(eventName);
    }

	@Override
    public void event(String eventName, HashMap map) {
        LogWriter.onEvent(eventName, map);
    }

    private static PlatForm instance;

    /** The host's own platform (no plugin's). */
    public static synchronized PlatForm getInstance() {
        // Created lazily on the first call; synchronized so that concurrent first calls share one
        // instance.
        if (instance == null)
            instance = new PlatForm();
        return instance;
    }

    /** While a plugin is being made ready, the user is told to wait. */
    public void showReadyToast(boolean isLoading) {
        // Does nothing when isLoading is false.
        if (isLoading)
            APP.showToast(R.string.plugin_loading);
    }
}
