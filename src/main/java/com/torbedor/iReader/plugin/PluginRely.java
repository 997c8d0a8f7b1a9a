package com.torbedor.iReader.plugin;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.PlayerManager;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import java.util.Map;

/**
 * What the reader offers its plugins and the code written like them: requests through the reader's
 * HTTP layer (and so the host rewrite), toasts and analytics.
 */
public class PluginRely {

    /** A request's events: 0 failed (data the error), 5 answer text of a get, 6 of a post. */
    public interface IPluginHttpListener {
        <T> void onHttpEvent(int event, Object object, Object... params);
    }

    /** Gets url; policy is a HttpRequest.NetPolicy value (the network is always asked). */
    public static void getUrlString(int policy, String url, IPluginHttpListener listener, Object extra) {
        request(listener, extra).getUrlString(url);
    }

    /** Posts body (a form) to url. */
    public static void postUrlString(boolean cache, String url, IPluginHttpListener listener, Object extra, String body) {
        try {
            request(listener, extra).postData(url, body == null ? new byte[0] : body.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpRequest request(final IPluginHttpListener listener, final Object extra) {
        HttpRequest request = new HttpRequest();
        request.setOnHttpEventListener(new BaseRequest() {
            @Override
            public void onHttpEvent(HttpResponse response, int event, Object data) {
                if (listener != null)
                    listener.onHttpEvent(event, data, extra);
            }
        });
        return request;
    }

    public static void showToast(int resId) {
        APP.showToast(resId);
    }

    public static void clickEvent(Map<String, String> params, boolean realtime, Object extra) {
        BEvent.clickEvent(params, realtime, extra);
    }

    /** Whether an audio chapter is on the device (FINISH), as its player knows it; null when it is not. */
    public static DownloadStatus getDownloadStatus(int bookId, int chapterId, int type) {
        ChapterBean chapter = PlayerManager.getController().findChapter(bookId, chapterId);
        return chapter == null ? null : chapter.mStatus;
    }
}
