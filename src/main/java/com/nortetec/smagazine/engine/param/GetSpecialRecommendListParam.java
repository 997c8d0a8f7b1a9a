/*
 * Builds the fixed URL for the special recommendation list: the host from Common.getHost followed
 * by "/specialrecommand/list".
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetSpecialRecommendListParam extends CommonParam {

    public String getUrl(Context context) {
        return new StringBuilder(Common.getHost(context)).append("/specialrecommand/list")
                .toString();
    }
}
