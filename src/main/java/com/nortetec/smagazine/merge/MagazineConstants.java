package com.nortetec.smagazine.merge;

import com.nortetec.smagazine.common.Common;

/** Where the magazine app keeps bought issues, under its storage folder ("Formal/"). */
public class MagazineConstants {
    public static final String PATH_PREFIX = Common.FORMAL_CACHE_DIR;
}
