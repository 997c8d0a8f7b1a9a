/*
 * Holds an admin ID and paging values and turns them into the request URL for that admin's article
 * source list. Callers fill the fields through the setters, then call getUrl with a Context, from
 * which Common.getHost supplies the host prefix.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetAdminArticlesParam extends CommonParam {

    public int getAdminID() {
        return adminID;
    }

    public void setAdminID(int adminID) {
        this.adminID = adminID;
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

    private int adminID;
    private String pageIndex;
    private String pageSize;
    private String maxDate;

    /**
     * Joins the host and the four fields as path segments in fixed order; e.g. adminID 7,
     * pageIndex "1", pageSize "20", maxDate "d" give host + "/article/sourcelist/7/1/20/d". A
     * string field never set shows up as the text "null", and an unset adminID as 0.
     */
    public String getUrl(Context context) {
        return new StringBuilder(Common.getHost(context)).append("/article/sourcelist/")
                .append(adminID).append("/").append(pageIndex).append("/")
                .append(pageSize).append("/").append(maxDate).toString();
    }
}
