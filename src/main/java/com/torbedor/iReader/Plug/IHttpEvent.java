package com.torbedor.iReader.Plug;

/**
 * Gets the answer of a plugin's HTTP request (IPlatform.startHttpGet / startHttpPost): the answer's
 * text, or an error code with its message.
 */
public interface IHttpEvent {
    void onHttpEventSuccess(Object data);

    void onHttpEventError(int code, String message);
}
