package com.torbedor.iReader.tools;

import android.os.Environment;

/**
 * The external storage (the SD card) that the reader keeps books on: mounted, and with room left.
 */
public class StorageUtil {

    /** Less free space than this is not enough for the reader to work. */
    public static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughFreeSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace() >= MIN_FREE_BYTES;
    }

    /** The external storage's root folder, where a storage scan starts. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Whether files can be written on the external storage (mounted, not read-only). */
    public static boolean isWritable() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }
}
