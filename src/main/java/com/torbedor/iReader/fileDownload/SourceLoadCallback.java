package com.torbedor.iReader.fileDownload;

import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

/**
 * The answer to DownloadSF's resource-list request: the list text goes to its parser, a failed
 * request to its listener as a failed load.
 */
class SourceLoadCallback implements BaseRequest {

    private final DownloadSF owner;

    SourceLoadCallback(DownloadSF owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpResponse response, int event, Object data) {
        if (event == HttpRequest.EVENT_STRING)
            owner.parseSources((String) data);
        else if (event == HttpRequest.EVENT_ERROR && owner.listener != null)
            owner.listener.onLoadFinish(0, null);
    }
}
