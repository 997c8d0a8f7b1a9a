package com.torbedor.iReader.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The reader's bitmap helpers: decode a file, check a bitmap, save one as PNG.
 */
public class BitmapUtil {

    public static Bitmap decodeFile(String path) {
        return decodeFile(path, null);
    }

    /** Null when the file is missing or no image. */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try {
            return path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /** Null, recycled or without pixels. */
    public static boolean isInvalid(Bitmap bitmap) {
        return isRecycled(bitmap) || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0;
    }

    public static boolean saveToFile(Bitmap bitmap, String path) {
        if (isRecycled(bitmap) || path == null)
            return false;
        File file = new File(path);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** Saves the bitmap as dir + name; the file's path, or "" when it could not be saved. */
    public static String saveToDir(Bitmap bitmap, String dir, String name) {
        return saveToFile(bitmap, dir + name) ? dir + name : "";
    }
}
