/*
 * Typed request callback: success with an HttpResult, or an error code and message.
 */
package com.torbedor.iReader.idea;

import com.torbedor.net.BaseRequest;

public interface ResultCallback<T> extends BaseRequest {
    void onSuccess(HttpResult<T> response);
    void onError(int errorNo, String errorMsg);
    HttpResult<T> execute(HttpResult<T> response);
}
