package com.torbedor.iReader.tools;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;

/**
 * Small helpers under the reader's ImageUtil name: pictures to files, the day of a time (notes list) and a
 * Wi-Fi address.
 */
public class ImageUtil {
    public static int toDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** The IPv4 address of an int in WifiInfo's order (lowest byte first). */
    public static InetAddress intToInetAddress(int address) {
        byte[] bytes = {(byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new AssertionError(e);
        }
    }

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
