package com.torbedor.iReader.cache.base;

/**
 * A failed request of the reader, with the server's answer when there was one.
 */
public class ErrorVolley extends Exception {
    public final VolleyNetworkResponse networkResponse;

    public ErrorVolley() {
        networkResponse = null;
    }

    public ErrorVolley(VolleyNetworkResponse response) {
        networkResponse = response;
    }

    public ErrorVolley(String detailMessage) {
        super(detailMessage);
        networkResponse = null;
    }

    public ErrorVolley(String detailMessage, Exception reason) {
        super(detailMessage, reason);
        networkResponse = null;
    }
}
