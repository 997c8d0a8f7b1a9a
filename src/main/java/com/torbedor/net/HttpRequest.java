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
        int status = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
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
            report(url, status, event, new String(data.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            report(url, status, EVENT_ERROR, new ErrorVolley(e.toString(), e));
        }
    }

    private void report(String url, int status, int event, Object data) {
        if (listener != null)
            listener.onHttpEvent(new HttpResponse(url, status), event, data);
    }
}
