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

import webview.WebViewHelper;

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
import com.torbedor.iReader.app.AppServiceUrlAppend;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.ui.CoverDrawable;
import com.torbedor.iReader.bookshelf.ui.BookshelfDialogHelper;
import com.torbedor.iReader.bookshelf.ui.LocalBookCoverDrawable;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.fileDownload.IBookDownloadStatusCallback;
import com.torbedor.iReader.local.filelocal.LocalBookManager;
import com.torbedor.iReader.office.OfficeOpener;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.DigestUtil;
import com.torbedor.iReader.tools.FileUtil;

import bookitem.BookSearchItem;
import bookitem.CoverOptions;
import bookitem.FileItem;

import booksearch.BookDataManager;

import imagecache.BitmapLoader;
import imagecache.BitmapResponse;
import imagecache.BitmapResponseListener;

import bookstate.BookStateUtil;

import http.HttpDataType;
import http.HttpListener;
import http.HttpManager;

import bookinfo.BookInfo;

import downloadinfo.DownloadInfo;

import download.DownloadManager;

import eventlog.LogWriter;

import bookcache.BookCacheManager;

import util.BitmapBuilder;
import util.OfficeInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PlatForm implements IPlatform {
    static HashMap mContextMap = new HashMap();
    private String mPluginName = null;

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
        return 101;
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        return OfficeInstaller.isInstalled(APP.getAppContext(), packageName);
    }

    @Override
    public boolean installPackage(String packageName) {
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
        HttpManager.getInstance().request(inUrl, PATH.getCacheDir(), forceNet,
                true, HttpDataType.Strings, new HttpListener() {
                    @Override
                    public void onUIHttpEvent(String url, String inCacheFilePath,
                            HttpDataType dataType, Object obj, Extra extra) {
                        if (dataType != HttpDataType.Strings) {
                            event.onHttpEventError(0, "error");
                        } else {
                            event.onHttpEventSuccess(obj);
                        }
                    }
                }
                );
    }

    @Override
    public void startHttpPost(String inUrl, IHttpEvent event) {
    }

    @Override
    public String getPlugDir(String inName) {
        return PluginUtil.getPlugDir(inName);
    }

    @Override
    public Context getAPPContext() {
        if (TextUtils.isEmpty(mPluginName)) {
            return APP.getAppContext();
        } else {
            PluginContext pluginContext = (PluginContext) mContextMap.get(mPluginName);
            if (pluginContext == null) {
                if (PluginUtil.isWebPlugin(mPluginName)) {
                    PluginWeb plugin = (PluginWeb) PluginFactory
                            .createPlugin(mPluginName);
                    plugin.clearOldPlugin();
                }

                pluginContext = new PluginContext(
                        IreaderApplication.getInstance().getHostContext());
                pluginContext.setmPluginName(mPluginName);
                mContextMap.put(mPluginName, pluginContext);
            }
            return pluginContext;
        }
    }

    public boolean isReadyLoad() {
        return TextUtils.isEmpty(mPluginName)
                || (mContextMap.get(mPluginName) != null && FileUtil
                        .isExist(PluginUtil.getAPKPath(mPluginName)) && FileUtil
                        .isValidFile(PluginUtil.getLibFileInside(mPluginName)));
    }

    public static boolean isReadyLoad(String pluginName) {
        return TextUtils.isEmpty(pluginName)
                || (mContextMap.get(pluginName) != null && FileUtil
                        .isExist(PluginUtil.getAPKPath(pluginName)));
    }

    public void clearPluginContext() {
        clearPluginContext(mPluginName);
    }

    public static void clearPluginContext(String pluginName) {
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
        return PATH.getInsidePluginPath();
    }

    @SuppressWarnings("unused")
    @Override
    public LocalSearchBookInfo[] searchLocalBook(String keyword) {
        BookDataManager bookDataManager = BookDataManager.getInstance();

        bookDataManager.search(keyword);

        ArrayList<BookSearchItem> items = bookDataManager.getSearchResult(keyword);

        LocalSearchBookInfo[] result = null;
        if (items != null && items.size() > 0) {
            result = new LocalSearchBookInfo[items.size()];
            for (int index = 0; index < items.size(); index++) {
                BookSearchItem item = items.get(index);
                if (item != null) {
                    LocalSearchBookInfo bookInfo = new LocalSearchBookInfo();
                    bookInfo.mID = item.id;
                    bookInfo.mBookName = item.name;
                    bookInfo.mBookPath = item.path;
                    bookInfo.mCoverPath = item.coverPath;
                    bookInfo.mType = item.type;
                    bookInfo.mBookId = item.bookId;
                    // map the search item's download state to the plugin's status codes
                    switch (item.downloadInfo.status) {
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
        LocalBookCoverDrawable mCoverDrawable = new LocalBookCoverDrawable(APP.getAppContext(),
                localBookInfo.mBookName, BitmapBuilder.getTypeBitmap(localBookInfo.mType),
                new CoverOptions(0), false, false, (byte) 3, localBookInfo.mType);
        mCoverDrawable.setShowMark(false);
        return mCoverDrawable;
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
            ActivityAnimUtil.overridePendingTransition(fargment.getActivity(), R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    @Override
    public Drawable getCoverDrawable(final Context context, final int defaultIconRes,
            String key,
            String coverImgUrl, final String tag) {
        if (TextUtils.isEmpty(coverImgUrl)) {
            String cacheKey = DigestUtil.getDigest(tag);
            coverImgUrl = PATH.getCoverDir() + cacheKey + ".jpg";
        }

        final Bitmap defaultBitmap = BitmapLoader.getInstance().getDefaultBitmap(context, defaultIconRes, mPluginName);
        int width = defaultBitmap
                .getWidth();
        int height = defaultBitmap.getHeight();
        final String callbackPath = coverImgUrl;
        Bitmap cover = BitmapLoader.getInstance().getScaledCachedBitmap(coverImgUrl, width, height);

        final CoverDrawable coverDrawable = new CoverDrawable(context,
                null, defaultBitmap, cover, -1);
        if (BitmapBuilder.isRecycled(cover)) {
            BitmapLoader.getInstance().loadImage(tag, coverImgUrl, new BitmapResponseListener() {
                @Override
                public void onResponse(BitmapResponse inResponse, boolean inIsImmediate) {
                    final Bitmap bitmap = inResponse.bitmap;
                    if (!BitmapBuilder.isRecycled(bitmap) && inResponse.key.equals(callbackPath)) {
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

        final CoverDrawable coverDrawable;
        if (Drawable != null && Drawable instanceof CoverDrawable) {
            coverDrawable = (CoverDrawable) Drawable;
            coverDrawable.setDefaultBitmap(defaultBitmap);
        } else {
            coverDrawable = new CoverDrawable(context, null, defaultBitmap, null, -1);
        }
        coverDrawable.coverPath = coverImgUrl;
        if (BitmapBuilder.isRecycled(cover)) {
            coverDrawable.setHoldView(view);
            BitmapLoader.getInstance().loadImage(tag, coverDrawable.coverPath, new BitmapResponseListener() {
                @Override
                public void onResponse(BitmapResponse inResponse, boolean inIsImmediate) {
                    final Bitmap bitmap = inResponse.bitmap;
                    if (!BitmapBuilder.isRecycled(bitmap) && inResponse.key.equals(coverDrawable.coverPath)) {
                        coverDrawable.setCoverBitmap(bitmap, view);
                        coverDrawable.invalidateSelf();
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        } else {
            coverDrawable.setCoverBitmap(cover);
            coverDrawable.invalidateSelf();
        }

        return coverDrawable;
    }

    @Override
    public void openWebView2Url(String url, final int openWay, String argString) {
        WebViewHelper.openUrl(appendURLParam(url), openWay, argString);
    }

    @Override
    public void openLocalBook(LocalSearchBookInfo info, final ClearInvalidBookListener listener) {
        if (info == null) {
            return;
        }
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
                    magazineItem, APP.getCurrActivity());
        } else {
            if (TextUtils.isEmpty(info.mBookPath)) {
                info = getLocalBook(info.mBookId, "");
                if (info == null) {
                    return;
                }
            }
            if (!FileUtil.isExist(info.mBookPath)) {
                BookInfo bookInfo = BookCacheManager.getInstance()
                        .queryBookByPath(info.mBookPath);
                if (bookInfo != null
                        && !BookStateUtil.isDownloadComplete(bookInfo.state)) {
                    Activity activity = APP.getCurrActivity();
                    if (activity instanceof ProxyFragmentActivity) {
                        ((ProxyFragmentActivity) activity).onRelatedBook(
                                info.mBookPath, listener);
                        return;
                    }
                }
            }
            Class<?> classs;
            if (FileItem.isHtmlBook(info.mType)
                    || FileItem.isHtmlDocument(info.mType)) {
                classs = Activity_BookBrowser_HTML.class;
            } else if (FileItem.isPdf(info.mType)) {
                if (!Pdf.isPluginAvaliable()) {
                    LocalBookManager.getInstance().showPdfPluginDialog(APP.getCurrActivity());
                    return;
                }
                classs = ActivityPDF.class;
            } else if (FileItem.isOffice(info.mType)) {
                if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
                    BookshelfDialogHelper.showOfficePluginDialog();
                    return;
                }
                OfficeOpener.open(info.mBookPath);
                return;
            } else {
                classs = Activity_BookBrowser_TXT.class;
            }
            LocalBookManager.getInstance().openBook(APP.getCurrActivity(),
                    info.mType,
                    info.mBookPath, classs);
        }
    }

    @SuppressWarnings("null")
    @Override
    public void downloadEbk3(int bookId, String bookName, int dType, String url, boolean force,
            HashMap para) {
        DownloadManager.getInstance().startDownload(bookId, bookName, dType, url, force, para);
    }

    @Override
    public String appendURLParam(String url) {
        return AppServiceUrlAppend.appendUrlParam(url);
    }

    @SuppressWarnings("null")
    @Override
    public LocalSearchBookInfo getLocalBook(int bookId, String filePath) {
        LocalSearchBookInfo localBookInfo = new LocalSearchBookInfo();
        BookInfo bookInfo = BookCacheManager.getInstance().queryBookById(bookId);
        if (bookInfo != null) {
            localBookInfo.mBookName = bookInfo.name;
            localBookInfo.mBookPath = bookInfo.filePath;
            localBookInfo.mCoverPath = bookInfo.coverPath;
            localBookInfo.mID = bookInfo.id;
            localBookInfo.mType = bookInfo.type;
            localBookInfo.mBookId = bookInfo.bookId;
            if (BookStateUtil.isDownloadComplete(bookInfo.state))
                localBookInfo.mDownloadStatus = 4;
            else {
                DownloadInfo downloadInfo = DownloadManager.getInstance()
                        .getDownloadInfo(bookInfo.filePath);
                if (downloadInfo != null) {
                    localBookInfo.mDownloadPercent = (float) downloadInfo.percent;
                    localBookInfo.mDownloadStatus = downloadInfo.status;
                } else if (!FileUtil.isExist(bookInfo.filePath))
                    localBookInfo = null;
                else
                    localBookInfo.mDownloadStatus = 4;
            }
        } else {
            if (!TextUtils.isEmpty(filePath)) {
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
        LogWriter.onEvent(eventName, value);
    }

	@Override
    public void event(String eventName, String value) {
        LogWriter.onEvent(eventName, value);
    }

	@Override
    public void event(String eventName) {
        LogWriter.onEvent(eventName);
    }

	@Override
    public void event(String eventName, HashMap map) {
        LogWriter.onEvent(eventName, map);
    }
}
