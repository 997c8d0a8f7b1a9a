/*
 * Builds the VIP price request URL, which is the host from Common.getHost plus "/user/vip/prices".
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetVipPriceParam extends CommonParam {
    
    public String getUrl(Context context) {
       return Common.getHost(context) + "/user/vip/prices";
    }
    
}
