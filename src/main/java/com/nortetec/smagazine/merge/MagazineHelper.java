package com.nortetec.smagazine.merge;

import com.nortetec.smagazine.common.Common;

/** The magazine app's storage, as the reader's classes find issues in it. */
public class MagazineHelper {
    private final String basePath;

    public MagazineHelper(String basePath) {
        this.basePath = basePath;
    }

    /** The app's own storage folder (Common.getBasePath()). */
    public static MagazineHelper getDefault() {
        return new MagazineHelper(Common.getBasePath());
    }

    public String getBasePath() {
        return basePath;
    }
}
