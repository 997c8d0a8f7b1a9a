package com.torbedor.iReader.JNI.engine;

/**
 * Stand-in for the native reading core's error record (the core is native in the real app and
 * missing here): the error code a failed core call leaves, and its message.
 */
public class ZLError {

    public int code;
    public String msg;

    public ZLError() {
    }

    public ZLError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
