package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;

/**
 * Where downloaded resources go: the file as downloaded (download folder), media unpacked for the
 * reader (media folder) and each skin in its own folder of the skin folder.
 */
public class DownloadPathResolver {

    public static String resolvePath(String fileName) {
        return PATH.getWorkDir() + "download/" + fileName;
    }

    public static String resolveMediaPath(String fileName) {
        return PATH.getWorkDir() + "media/" + fileName;
    }

    public static String resolveSkinDir(String skinName) {
        return PATH.getSkinDir() + skinName;
    }
}
