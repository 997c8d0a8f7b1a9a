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

    /** The plugins' unpacked native libraries, by plugin and install. */
    public static String getInsidePluginPath() {
        return getWorkDir() + "plugins/lib/";
    }

    /** Where the drawings made over idea images are saved. */
    public static String getIdeaImagePath() {
        return getWorkDir() + "idea/";
    }

    /** Where a drawing waits to be published with an idea. */
    public static String getIdeaPublishImagePath() {
        return getWorkDir() + "idea/publish/";
    }

    /** Where notes are exported (iReader/NoteBook/). */
    public static String getNoteBook() {
        return getWorkDir() + "NoteBook/";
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

    /** Books kept on external storage, and their covers (InternalBookManager). */
    public static String getBookDir() {
        android.content.Context c = APP.getAppContext();
        File dir = c.getExternalFilesDir(null);
        return (dir == null ? getWorkDir() : dir.getAbsolutePath() + "/iReader/") + "books/";
    }

    public static String getCoverDir() {
        return getBookDir() + "covers/";
    }

    /** Books kept in the app's own storage, and their covers. */
    public static String getBookDirInternal() {
        return getWorkDir() + "books/";
    }

    public static String getCoverDirInternal() {
        return getBookDirInternal() + "covers/";
    }

    /** Serialized (chapter by chapter) EPUB books: their root, one folder per book id. */
    public static String getSerializedEpubRootDir() {
        return getWorkDir() + "epub/";
    }

    public static String getSerializedEpubBookDir(int bookId) {
        return getSerializedEpubRootDir() + bookId + "/";
    }

    /** The chapter list of a serialized book. */
    public static String getChapListPathName_New(int bookId) {
        return getSerializedEpubBookDir(bookId) + bookId + ".ix";
    }

    public static String getChapVoteDir() {
        return getWorkDir() + "chapvote/";
    }

    public static String getChapGiftDir() {
        return getWorkDir() + "chapgift/";
    }

    /** Where a downloaded picture is kept: its address's hash under the cache folder. */
    public static String getCachePath(String url) {
        return getCacheDir() + Integer.toHexString(url.hashCode());
    }

    /** Where a user's downloaded picture is kept. */
    public static String getUsrHeadPicPath(String url) {
        return getCacheDir() + "head_" + Integer.toHexString(url.hashCode());
    }

    /** Downloaded pictures (recommendation ads). */
    public static String getImageSaveDir() {
        return getCacheDir() + "images/";
    }

    /** Where the cover of the book at path is kept. */
    public static String getCoverPathName(String path) {
        return getCoverDir() + new File(path).getName() + ".jpg";
    }

    /** An online book kept by chapters has the file name "<book id>.chap". */
    public static boolean isChapPathName(String path) {
        return path != null && new File(path).getName().matches("\\d+\\.chap");
    }

    /** The book id of a "<book id>.chap" path, 0 for another path. */
    public static int getBookIDByChapPathName(String path) {
        if (!isChapPathName(path))
            return 0;
        String name = new File(path).getName();
        try {
            return Integer.parseInt(name.substring(0, name.length() - 5));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The PDF plugin's downloaded package is unpacked here: its library, config and data files. */
    public static String getPdfBaseDir() {
        return getPluginBaseDir() + "pdf/";
    }

    public static String getPdfLibOutsidePath() {
        return getPdfBaseDir() + "libpdf.so";
    }

    public static String getPdfPluginConfigPath() {
        return getPdfBaseDir() + "pdf.cfg";
    }

    public static String getPdfDataFilesDir() {
        return getPdfBaseDir() + "data/";
    }

    /** The installed PDF library, its config ({"version"}) and the folder of an older module. */
    public static String getInsidePdfLibPath() {
        return getInsidePluginPath() + "pdf/libpdf.so";
    }

    public static String getInsidePdfPluginConfigPath() {
        return getInsidePluginPath() + "pdf/pdf.cfg";
    }

    public static String getInsidePdfModulePath() {
        return getInsidePluginPath() + "pdf/module";
    }
}
