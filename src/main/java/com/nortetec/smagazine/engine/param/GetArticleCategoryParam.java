/*
 * Builds the channel-list request URL, which is the host from Common.getHost plus "/channel/list",
 * with no parameters.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetArticleCategoryParam extends CommonParam {
    public String getUrl(Context context) {

        return Common.getHost(context) + "/channel/list";
    }
}
