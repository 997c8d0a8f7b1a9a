package com.torbedor.iReader.cloud3.vo;

import java.util.List;

/**
 * Gets the pages of a cloud list as they arrive.
 */
public interface CloudPageListener<T> {
    void onSuccess(int totalPage, List<T> items, int page, int errorCode);

    void onFail(String message);
}
