package com.torbedor.iReader.tools;

import android.util.Base64;

/** Base64 text to bytes; no text gives null. */
public class BASE64 {
    public static byte[] decode(String text) {
        return text == null || text.length() == 0 ? null : Base64.decode(text, Base64.DEFAULT);
    }
}
