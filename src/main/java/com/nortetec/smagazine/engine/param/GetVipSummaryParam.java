/*
 * Builds the VIP summary request URL: the host from Common.getHost plus "/user/vip/summary".
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetVipSummaryParam extends CommonParam {

    public String getUrl(Context context) {
        return Common.getHost(context) + "/user/vip/summary";
    }

}
