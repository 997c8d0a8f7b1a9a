package com.nortetec.smagazine.merge;

/**
 * A magazine issue on this device: its storage folder (base path), and the name of its folder under
 * MagazineConstants.PATH_PREFIX, as the magazine app names it ("<magazine id>_<item id>"), split into
 * the magazine's part (directory, "<magazine id>_") and the (file name, "<item id>").
 */
public class MagazineItem {
    private final String basePath;
    private final String directory;
    private final String fileName;
    private final String title;
    private final boolean trial;

    public MagazineItem(String basePath, String directory, String fileName, String title, boolean trial) {
        this.basePath = basePath;
        this.directory = directory;
        this.fileName = fileName;
        this.title = title;
        this.trial = trial;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTrial() {
        return trial;
    }

    /** The magazine id, the number before "_" in the folder's name; 0 when there is none. */
    public int getMagazineId() {
        return toInt(directory.endsWith("_") ? directory.substring(0, directory.length() - 1) : "");
    }

    public int getItemId() {
        return toInt(fileName);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
