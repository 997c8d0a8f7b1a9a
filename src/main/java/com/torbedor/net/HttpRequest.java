package com.torbedor.net;

import com.torbedor.iReader.cache.base.ErrorAuthFailure;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.base.VolleyNetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader's HTTP request. Each call runs on a thread of its own and reports to the listener:
 * event 5 with the answer's text for getUrlString, 6 with the answer's text for postData, and 0
 * with an ErrorVolley when the request fails (ErrorAuthFailure for 401 and 403). Placeholder
 * hosts go to the app's bootstrap host (ReaderHost).
 */
public class HttpRequest {

    public static final int EVENT_ERROR = 0;
    public static final int EVENT_STRING = 5;
    public static final int EVENT_POSTED = 6;
    /** download: the file is saved; the data is its path. */
    public static final int EVENT_DOWNLOADED = 7;
    static final int TIMEOUT_MS = 15000;

    private BaseRequest listener;

    public void setOnHttpEventListener(BaseRequest listener) {
        this.listener = listener;
    }

    public void getUrlString(String url) {
        start(url, null, EVENT_STRING);
    }

    /** Posts data as a form (application/x-www-form-urlencoded). */
    public void postData(String url, byte[] data) {
        start(url, data, EVENT_POSTED);
    }

    private void start(final String url, final byte[] body, final int event) {
        new Thread("HttpRequest") {
            @Override
            public void run() {
                execute(ReaderHost.resolve(url), body, event);
            }
        }.start();
    }

    void execute(String url, byte[] body, int event) {
        if (cancelled)
            return;
        int status = 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; )
                data.write(buffer, 0, n);
            conn.disconnect();
            if (status >= 400) {
                Map<String, String> headers = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet())
                    if (h.getKey() != null)
                        headers.put(h.getKey(), h.getValue().get(0));
                VolleyNetworkResponse response = new VolleyNetworkResponse(status, data.toByteArray(), headers);
                report(url, status, EVENT_ERROR, status == 401 || status == 403
                        ? new ErrorAuthFailure(response) : new ErrorVolley(response));
                return;
            }
            if (event == EVENT_DOWNLOADED) {
                java.io.File file = new java.io.File(savePath);
                if (file.getParentFile() != null)
                    file.getParentFile().mkdirs();
                java.io.FileOutputStream out = new java.io.FileOutputStream(file);
                try {
                    out.write(data.toByteArray());
                } finally {
                    out.close();
                }
                report(url, status, event, savePath);
                return;
            }
            report(url, status, event, new String(data.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            report(url, status, EVENT_ERROR, new ErrorVolley(e.toString(), e));
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    private void report(String url, int status, int event, Object data) {
        if (listener != null && !cancelled)
            listener.onHttpEvent(new HttpResponse(url, status), event, data);
    }

    private volatile boolean cancelled;
    private String savePath;

    /** How a request may use the network and the cache; the reader here always asks the network. */
    public enum NetPolicy {
        NET_ONLY(0), CACHE_ONLY(1), CACHE_ELSE_NET(2);

        private final int value;

        NetPolicy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Saves the answer to path, then reports EVENT_DOWNLOADED with the path. */
    public void download(String url, String path) {
        savePath = path;
        start(url, null, EVENT_DOWNLOADED);
    }

    /** No event is reported after this. */
    public void cancel() {
        cancelled = true;
    }
}
