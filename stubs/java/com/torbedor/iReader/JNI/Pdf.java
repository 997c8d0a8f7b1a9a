package com.torbedor.iReader.JNI;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Stand-in for the reader's native PDF library (native in the real app, missing here). It hands
 * on to the framework's PdfRenderer: a file is a valid PDF when it starts with "%PDF-" and the
 * renderer opens it; its page count is kept for getLastPageCount.
 */
public class Pdf {

    private static boolean initialized;
    private static int lastPageCount;

    public static synchronized void initializeOnce() {
        initialized = true;
    }

    /** The PDF support is part of the app (the framework's renderer), so it is always there. */
    public static boolean isPluginAvaliable() {
        return true;
    }

    public static boolean isPdfFileValid(String path) {
        lastPageCount = 0;
        if (!initialized || path == null || !new File(path).isFile())
            return false;
        try {
            byte[] head = new byte[5];
            InputStream in = new FileInputStream(path);
            int n;
            try {
                n = in.read(head);
            } finally {
                in.close();
            }
            if (n < 5 || !"%PDF-".equals(new String(head, "US-ASCII")))
                return false;
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
            lastPageCount = renderer.getPageCount();
            renderer.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The pages of the file last found valid. */
    public static int getLastPageCount() {
        return lastPageCount;
    }
}
