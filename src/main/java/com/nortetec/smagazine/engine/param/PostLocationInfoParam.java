/*
 * Builds the event-logging request URL, which is the host from Common.getHost plus "/log/event".
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class PostLocationInfoParam extends CommonParam { 
    
    public String getUrl(Context context) {
        return Common.getHost(context) + "/log/event";
    }
}
