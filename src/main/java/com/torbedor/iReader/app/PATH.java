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

    /** Where the PDF plugin keeps its library; made when missing. */
    public static String getPluginBaseDir() {
        return getWorkDir() + "plugins/";
    }

    public static void updatePluginBaseDir() {
        new File(getPluginBaseDir()).mkdirs();
    }

    /** Pages shared as images are written here first. */
    public static String getPdfShareTempDir() {
        return getCacheDir() + "pdfshare/";
    }

    /** The drawing over one page of a book: a folder per book and page count, a file per page. */
    public static String getAnnotationDrawingDataPath(data.ReadRecord book, int page, int pageCount) {
        String folder = Integer.toHexString(book.getBookId().hashCode()) + "_" + pageCount;
        return getWorkDir() + "annotations/" + folder + "/" + page + ".png";
    }
}
