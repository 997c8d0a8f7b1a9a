/*
 * Holds a page size and a magazine ID and builds the download-ranking list URL from them, with the
 * host taken from Common.getHost.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetDownloadRankingListParam extends CommonParam {

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    private String pageSize;
    private String magazineId;

    /**
     * Page size comes before the magazine ID; e.g. pageSize "10" and magazineId "5" give host +
     * "/magazinedown/list/10/5".
     */
    public String getUrl(Context context) {
        return new StringBuilder(Common.getHost(context)).append("/magazinedown/list/")
                .append(pageSize).append("/").append(magazineId).toString();
    }
}
