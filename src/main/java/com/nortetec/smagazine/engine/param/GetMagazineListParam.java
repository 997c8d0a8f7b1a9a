/*
 * Holds paging values for the magazine list and builds its request URL. Set the fields first, then
 * call getUrl, which takes the host from Common.getHost.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetMagazineListParam extends CommonParam {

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

    private String pageIndex;
    private String pageSize;
    private String maxDate;

    /**
     * Segments follow the order page index, page size, max date; e.g. "1", "12", "d" give host +
     * "/magazine/list/1/12/d".
     */
    public String getUrl(Context context) {
        return new StringBuilder(Common.getHost(context)).append("/magazine/list/")
                .append(pageIndex).append("/").append(pageSize).append("/")
                .append(maxDate).toString();
    }

}
