/*
 * Builds the URL for reporting a magazine download: the host from Common.getHost plus
 * "/magazinedown/Add".
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class PostDownloadToServerParam extends CommonParam {
    
    public String getUrl(Context context) {
        return Common.getHost(context) + "/magazinedown/Add";
    }
}
