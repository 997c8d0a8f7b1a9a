package com.torbedor.iReader.tools;

import java.security.MessageDigest;

/** The MD5 digest of a text (UTF-8) as 32 lower-case hex digits; "" if it cannot be made. */
public class MD5 {
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
