/*
 * Builds the URL for logging a download click, which is the host from Common.getHost plus
 * "/log/clickDownload".
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class PostClickDownloadParam extends CommonParam {
    
    public String getUrl(Context context) {
        return Common.getHost(context) + "/log/clickDownload";
    }
}
