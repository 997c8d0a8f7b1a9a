/*
 * Holds a channel ID and paging values with accessors and builds the channel-config request URL.
 * The URL is the host from Common.getHost plus "/channel/config".
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetNoneGategoryArticlesParam extends CommonParam {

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
     * The returned path is fixed, so the values held in the fields do not change the URL.
     */
    public String getUrl(Context context) {
        return new StringBuilder(Common.getHost(context)).append("/channel/config").toString();
    }

}
