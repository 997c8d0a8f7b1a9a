/*
 * Holds a user ID and magazine ID as public fields, with no accessors, and builds the fixed
 * cancel-subscription URL under the host from Common.getHost.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class PostSubscribeCancelParam extends CommonParam {
    public String userId;
    public int magazineId;
    
    public String getUrl(Context context) {
        return Common.getHost(context) + "/usersubmagazine/cancelusersub";
    }

}
