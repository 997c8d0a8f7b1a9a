package com.torbedor.iReader.cache.base;

import java.util.Map;

/**
 * A server's answer as the reader's requests keep it: status code, body and headers.
 */
public class VolleyNetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public VolleyNetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
