/*
 * Builds the URL for logging a finished magazine purchase: the host from Common.getHost plus
 * "/log/finishBuyManagzine".
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class PostFinishBuyToServerParam extends CommonParam {

    public String getUrl(Context context) {
        return Common.getHost(context) + "/log/finishBuyManagzine";
    }
}
