/*
 * Builds the VIP order request URL, which is the host from Common.getHost plus "/order/viporder".
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class PostVipOrderParam extends CommonParam {

    public String getUrl(Context context) {
        return Common.getHost(context) + "/order/viporder";
    }
}
