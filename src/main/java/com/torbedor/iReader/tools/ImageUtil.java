package com.torbedor.iReader.tools;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures to files.
 */
public class ImageUtil {

    /** Saves the bitmap as a JPEG (a .jpg path) or else a PNG; false when it cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG
                : Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }
}
