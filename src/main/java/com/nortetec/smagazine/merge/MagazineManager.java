package com.nortetec.smagazine.merge;

import android.text.TextUtils;

import java.io.File;

/** Finds a magazine issue on this device, for the reader's classes (PlatForm opens it). */
public class MagazineManager {
    private static final MagazineManager instance = new MagazineManager();

    public static MagazineManager getInstance() {
        return instance;
    }

    /**
     * The issue in the folder path (".../Formal/<magazine id>_<item id>"); without a path, the
     * issue of itemId in the helper's storage. The title is the folder's name when null.
     */
    public MagazineItem getMagazineItem(MagazineHelper helper, boolean trial, String title, int itemId, String path) {
        File folder = TextUtils.isEmpty(path) ? findIssue(helper, itemId) : new File(path);
        String name = folder.getName();
        File prefix = folder.getParentFile();
        String basePath = prefix == null || prefix.getParentFile() == null ? helper.getBasePath()
                : prefix.getParent() + File.separator;
        int split = name.lastIndexOf('_') + 1;
        return new MagazineItem(basePath, name.substring(0, split), name.substring(split),
                title == null ? name : title, trial);
    }

    private static File findIssue(MagazineHelper helper, int itemId) {
        File dir = new File(helper.getBasePath() + MagazineConstants.PATH_PREFIX);
        String[] names = dir.list();
        if (names != null)
            for (String name : names)
                if (name.endsWith("_" + itemId))
                    return new File(dir, name);
        return new File(dir, String.valueOf(itemId));
    }
}
