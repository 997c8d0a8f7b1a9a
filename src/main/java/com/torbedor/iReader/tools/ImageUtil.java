package com.torbedor.iReader.tools;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Image and address helpers.
 */
public class ImageUtil {

    /** The IPv4 address of an int in WifiInfo's order (lowest byte first). */
    public static InetAddress intToInetAddress(int address) {
        byte[] bytes = {(byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new AssertionError(e);
        }
    }
}
