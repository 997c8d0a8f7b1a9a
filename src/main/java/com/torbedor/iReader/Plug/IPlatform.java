package com.torbedor.iReader.Plug;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.fileDownload.IBookDownloadStatusCallback;

import java.util.HashMap;

/**
 * The API the host gives to its plugins (the host's implementation is plugin.PlatForm): HTTP,
 * toasts and messages, local books (search, covers, open), downloads, barcode capture, web pages
 * and analytics events.
 */
public interface IPlatform {
    int getAppVersion();

    boolean isPackageInstalled(String packageName);

    boolean installPackage(String packageName);

    void sendMessage(int what, String content);

    void showToast(String toast);

    void startHttpGet(String url, boolean forceNet, IHttpEvent event);

    void startHttpPost(String url, IHttpEvent event);

    String getPlugDir(String name);

    String getPlugDir();

    String getPlugLibsDir(String name);

    Context getAPPContext();

    LocalSearchBookInfo[] searchLocalBook(String keyword);

    Drawable getLocalBookCover(LocalSearchBookInfo info);

    void startCaptureActivity(Fragment fragment);

    Drawable getCoverDrawable(Context context, int defaultIconRes, String key, String coverImgUrl, String tag);

    Drawable getCoverDrawable(Context context, int defaultIconRes, String key, String coverImgUrl, String tag,
            Drawable drawable, View view);

    void openWebView2Url(String url, int openWay, String argString);

    void openLocalBook(LocalSearchBookInfo info, ClearInvalidBookListener listener);

    void downloadEbk3(int bookId, String bookName, int dType, String url, boolean force, HashMap para);

    String appendURLParam(String url);

    LocalSearchBookInfo getLocalBook(int bookId, String filePath);

    void invokeJavascriptActionDoCommend(String command);

    int getDisplayWidth();

    int getDisplayHeight();

    void setBookDownloadStatusChangedListener(IBookDownloadStatusCallback callback);

    void event(String eventName, int value);

    void event(String eventName, String value);

    void event(String eventName);

    void event(String eventName, HashMap map);
}
