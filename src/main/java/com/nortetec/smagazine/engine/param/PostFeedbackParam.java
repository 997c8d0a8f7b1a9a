/*
 * Builds the feedback request URL by appending the Common.FEEDBACK path to the host from
 * Common.getHost.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class PostFeedbackParam extends CommonParam {
    
    public String getUrl(Context context) {
        return Common.getHost(context) + Common.FEEDBACK;
    }
}
