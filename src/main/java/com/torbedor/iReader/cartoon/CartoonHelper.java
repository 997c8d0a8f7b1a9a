package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;

import java.io.File;

/**
 * The reader's cartoons (picture books read chapter by chapter): a cartoon's downloaded chapters
 * are kept in its own folder under the work folder's "cartoon".
 */
public class CartoonHelper {

    private static String getCartoonDir(String cartoonId) {
        return PATH.getWorkDir() + "cartoon/" + cartoonId + "/";
    }

    /** At least one chapter of the cartoon is downloaded. */
    public static boolean isDownloaded(String cartoonId) {
        String[] chapters = new File(getCartoonDir(cartoonId)).list();
        return chapters != null && chapters.length > 0;
    }

    /** A chapter's download has ended: it leaves the downloads. */
    public static void dispatch(cartoon.CartoonMessage message) {
        cartoon.CartoonManager.getInstance().remove(message);
    }

    public static void dispatch(cartoon.CartoonProgress progress) {
        CartoonProgressHelper.dispatch(progress);
    }
}
