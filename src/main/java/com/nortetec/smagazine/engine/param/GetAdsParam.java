/*
 * Builds the fixed URL for the magazine recommendation request, which is the host from
 * Common.getHost followed by "/magazine/recommend".
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetAdsParam extends CommonParam {
    public String getUrl(Context context) {

        return new StringBuilder(Common.getHost(context)).append("/magazine/recommend")
                .toString();
    }
}
