/*
 * Exception carrying one of three failure kinds: a DRM failure wrapping a ZLError, a bare error
 * category, or an HTTP status code.
 */
package com.torbedor.aac.player;

import com.torbedor.iReader.JNI.engine.ZLError;

public class AacError extends Exception {

    public EnumError mErrorType;
    public ZLError mZLError;
    /**
     * Only the int constructor sets this, so it stays zero otherwise; mZLError likewise stays null
     * outside the ZLError constructor.
     */
    public int mHttpCode;

    public AacError(ZLError zlError) {
        mErrorType = EnumError.DRM_INVALID;
        mZLError = zlError;
    }

    public AacError(EnumError errorType) {
        mErrorType = errorType;
    }
    public AacError(int httpCode) {
        mErrorType = EnumError.HTTP_CODE_ERROR;
        mHttpCode = httpCode;
    }

}
