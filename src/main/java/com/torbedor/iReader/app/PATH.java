package com.torbedor.iReader.app;

import java.io.File;

/**
 * The reader's folders, under "iReader/" in the app's files folder. Each path ends with a separator.
 */
public class PATH {

    /** The reader's SQLite database (under the app's databases folder); backups keep the same name. */
    public static final String DB_NAME = "iReader.db";

    public static String getWorkDir() {
        return APP.getAppContext().getFilesDir().getAbsolutePath() + "/iReader/";
    }

    public static String getBackupDir() {
        return getWorkDir() + "backup/";
    }

    public static String getCacheDir() {
        return getWorkDir() + "cache/";
    }

    public static String getSkinDir() {
        return getWorkDir() + "skins/";
    }

    public static String getSharePrefsDir() {
        return APP.getAppContext().getFilesDir().getParent() + "/shared_prefs/";
    }

    /** Creates the reader's folders that are missing. */
    public static void init() {
        new File(getBackupDir()).mkdirs();
        new File(getCacheDir()).mkdirs();
    }

    /** The title without the book-title marks 《》 and quotation marks around it. */
    public static String getBookNameNoQuotation(String name) {
        return name.replaceAll("[《》\"“”]", "");
    }

    /** Where the drawings made over idea images are saved. */
    public static String getIdeaImagePath() {
        return getWorkDir() + "idea/";
    }

    /** Where a drawing waits to be published with an idea. */
    public static String getIdeaPublishImagePath() {
        return getWorkDir() + "idea/publish/";
    }
}
