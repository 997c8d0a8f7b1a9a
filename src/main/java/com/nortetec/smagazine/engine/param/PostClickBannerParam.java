/*
 * Builds the URL for logging a banner click, which is the host from Common.getHost plus
 * "/log/clickBanner".
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class PostClickBannerParam extends CommonParam {
    
    public String getUrl(Context context) {
        return Common.getHost(context) + "/log/clickBanner";
    }
}
