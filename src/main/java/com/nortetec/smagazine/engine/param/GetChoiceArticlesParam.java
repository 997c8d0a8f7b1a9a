/*
 * Holds a channel ID and paging values for a channel's article list and builds the request URL
 * from them. Set the fields before calling getUrl, which takes its host prefix from
 * Common.getHost.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetChoiceArticlesParam extends CommonParam {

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
     * Segment order is channel, page index, page size, then max date; e.g. "4", "2", "10", "d"
     * give host + "/article/list/4/2/10/d". Any string left null appears literally as "null" in
     * the path.
     */
    public String getUrl(Context context) {
        return new StringBuilder(Common.getHost(context))
                .append("/article/list/").append(channelID).append("/")
                .append(pageIndex).append("/").append(pageSize).append("/")
                .append(maxDate).toString();
    }

}
