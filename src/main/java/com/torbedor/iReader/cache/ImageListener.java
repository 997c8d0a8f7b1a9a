package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * Gets the result of a VolleyLoader image request, on the main thread.
 */
public interface ImageListener {

    void onResponse(ImageContainer response, boolean isImmediate);

    void onErrorResponse(ErrorVolley error);
}
