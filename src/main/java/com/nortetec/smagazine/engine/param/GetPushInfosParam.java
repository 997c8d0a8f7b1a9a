/*
 * Holds the last-modify date used to fetch push messages and builds one of two request URLs from
 * it. Both add the host from Common.getHost and differ only in path.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetPushInfosParam extends CommonParam {

    public String getLastModifyDate() {
        return LastModifyDate;
    }

    public void setLastModifyDate(String LastModifyDate) {
        this.LastModifyDate = LastModifyDate;
    }

    /**
     * Public as well as exposed by accessors, so callers may set it directly.
     */
    public String LastModifyDate;

    public String getNormalUrl(Context context) {
        return new StringBuilder(Common.getHost(context)).append("/pushmessage/list/")
                .append(LastModifyDate).toString();
    }

    /**
     * Same as getNormalUrl but under "/pushmessage/list2/"; e.g. date "d" gives host +
     * "/pushmessage/list2/d".
     */
    public String getVPUrl(Context context) {
        return new StringBuilder(Common.getHost(context)).append("/pushmessage/list2/")
                .append(LastModifyDate).toString();
    }
}
