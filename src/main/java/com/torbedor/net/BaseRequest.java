package com.torbedor.net;

/**
 * Gets a reader request's events (see HttpRequest), on the request's own thread.
 */
public interface BaseRequest {
    void onHttpEvent(HttpResponse response, int event, Object data);
}
