package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests and hex strings for the reader (plugin checks, cache keys).
 */
public class DigestUtil {

    /** The MD5 of a text (UTF-8) as lower-case hex. */
    public static String getDigest(String text) {
        try {
            return bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /** The MD5 digest of the file's bytes (what the plugin check compares); null when unreadable. */
    public static byte[] readFileBytes(File file) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    md5.update(buffer, 0, n);
            } finally {
                in.close();
            }
            return md5.digest();
        } catch (Exception e) {
            return null;
        }
    }
}
