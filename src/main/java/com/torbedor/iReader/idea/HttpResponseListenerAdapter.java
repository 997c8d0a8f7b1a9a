/*
 * Default ResultCallback whose subclasses override only what they need: execute passes the result
 * back unchanged and onHttpEvent ignores every event.
 */
package com.torbedor.iReader.idea;

import com.torbedor.net.HttpResponse;

public abstract class HttpResponseListenerAdapter<T> implements ResultCallback<T> {
    @Override
    public HttpResult execute(HttpResult<T> result) {
        return result;
    }

    @Override
    public void onHttpEvent(HttpResponse response, int event, Object msg) {
    }
}
