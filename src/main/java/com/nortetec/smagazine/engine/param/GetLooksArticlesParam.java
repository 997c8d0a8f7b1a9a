/*
 * Holds a channel ID and paging values and builds the URL for the list of all articles. Set the
 * fields before calling getUrl, which prefixes the host from Common.getHost.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetLooksArticlesParam extends CommonParam {

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getpageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    private String channelID;
    private String pageIndex;
    private String pageSize;
    private String maxDate;

    /**
     * Only pageIndex, pageSize and maxDate go into the path, so the channel ID has no effect here;
     * e.g. "2", "15", "d" give host + "/article/listall/2/15/d".
     */
    public String getUrl(Context context) {
        return new StringBuilder(Common.getHost(context)).append("/article/listall/")
                .append(pageIndex).append("/").append(pageSize).append("/")
                .append(maxDate).toString();
    }

}
