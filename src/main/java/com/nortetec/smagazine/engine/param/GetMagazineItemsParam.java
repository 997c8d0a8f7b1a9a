/*
 * Holds a magazine ID and builds the URL that requests that magazine's items, with the host from
 * Common.getHost.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetMagazineItemsParam extends CommonParam {

    public String getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    private String magazineId;

    /**
     * Appends the ID as the last path segment; e.g. magazineId "8" gives host +
     * "/magazine/item/8", and an unset ID gives ".../item/null".
     */
    public String getUrl(Context context) {
        return new StringBuilder(Common.getHost(context)).append("/magazine/item/")
                .append(magazineId).toString();
    }
}
