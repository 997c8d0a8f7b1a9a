/*
 * Wraps an HTTP request so that results, errors and events reach a typed ResultCallback on the
 * Android main thread. The constructor registers an HttpJsonChannelListener bound to this channel.
 * The package-private handleResult and deliver methods can be called by other classes in the
 * package. Requests with a null or empty URL are not passed on to the base request. Subclasses
 * supply parseJson to turn response text into the typed data.
 */
package com.torbedor.iReader.idea;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONException;

public abstract class HttpJsonChannel<T> extends HttpRequest {
    private static final String TAG = "HttpJsonChannel";
    ResultCallback<T> callback;
    /**
     * Bound to the main looper, so each deliver method runs its task on the UI thread whichever
     * thread calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public HttpJsonChannel() {
        super.setOnHttpEventListener(new HttpJsonChannelListener(this));
    }

    public void setCallback(ResultCallback<T> listener) {
        this.callback = listener;
    }

    @Override
    public void getUrlString(String url) {
        // A null or empty URL is dropped here without any request or error report; postData
        // applies the same check.
        if (!TextUtils.isEmpty(url)) {
            super.getUrlString(url);
        }
    }

    @Override
    public void postData(String url, byte[] body) {
        if (!TextUtils.isEmpty(url)) {
            super.postData(url, body);
        }
    }

    /**
     * Lets the callback transform or replace the result; with no callback set it returns null
     * rather than the input.
     */
    HttpResult<T> handleResult(HttpResult<T> result) {
        if (this.callback != null) {
            result = this.callback.execute(result);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Each deliver method does nothing when no callback is set; otherwise it queues a task for the
     * main thread.
     */
    void deliverResult(HttpResult<T> result) {
        if (this.callback != null) {
            this.handler.post(new HttpResultDeliverTask(this, result));
        }
    }

    void deliverError(int code, String msg) {
        if (this.callback != null) {
            this.handler.post(new HttpErrorDeliverTask(this, code, msg));
        }
    }

    void deliverEvent(HttpResponse response, int event, Object msg) {
        if (this.callback != null) {
            this.handler.post(new HttpEventDeliverTask(this, response, event, msg));
        }
    }

    protected abstract T parseJson(String json) throws JSONException;
}
