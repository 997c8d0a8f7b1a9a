/*
 * Builds the app-version request URL by appending the Common.APP_VERSION path to the host from
 * Common.getHost.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetAppVersionParam extends CommonParam {
    public String getUrl(Context context) {
        return Common.getHost(context) + Common.APP_VERSION;
    }
}
