package com.torbedor.net;

/**
 * The answer to one reader request: the address asked (after ReaderHost) and the HTTP status
 * (0 when no answer came).
 */
public class HttpResponse {
    private final String url;
    private final int statusCode;

    public HttpResponse(String url, int statusCode) {
        this.url = url;
        this.statusCode = statusCode;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
