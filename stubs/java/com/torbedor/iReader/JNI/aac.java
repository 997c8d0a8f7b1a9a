package com.torbedor.iReader.JNI;

import com.torbedor.iReader.JNI.engine.ZLError;

/**
 * Stand-in for the reader's native audio DRM (a native library in the real app, missing here). A protected
 * stream starts with a header: the bytes "ZYDRM", its whole length (4 bytes, big-endian), then the key id.
 * No licence can be had here, so the stand-in opens no protected stream: initStream refuses every token
 * (error 405) and nothing is decrypted. Plain streams never come here.
 */
public class aac {
    static final byte[] MAGIC = {'Z', 'Y', 'D', 'R', 'M'};
    private ZLError mOpenError;

    /** The header's length once head holds all of it; 0 while more is needed or when head has no header. */
    public static int getHeaderLength(byte[] head, int length) {
        if (length < MAGIC.length + 4) {
            return 0;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (head[i] != MAGIC[i]) {
                return 0;
            }
        }
        int size = (head[5] & 0xff) << 24 | (head[6] & 0xff) << 16 | (head[7] & 0xff) << 8 | (head[8] & 0xff);
        return size <= length ? size : 0;
    }

    /** Opens the stream for the token; below 0 when refused (getOpenError tells why). */
    public int initStream(byte[] head, int headLength, byte[] token, int tokenLength) {
        mOpenError = new ZLError(405, "no licence for this stream");
        return -1;
    }

    /** Decrypts from the stream offset; below 0 when the stream is not open. */
    public int readStream(byte[] in, int inLength, byte[] out, int outLength, int offset) {
        return -1;
    }

    public ZLError getOpenError() {
        return mOpenError;
    }
}
