/*
 * Integer result codes: OK is zero and each error sits just above ERROR_BASE, so 1003 is
 * ERROR_BAD_STATE.
 */
package com.nortetec.smagazine.common;

public class ErrorCode {

    public static final int OK = 0;

    public static final int ERROR_BASE = 1000;

    public static final int ERROR_UNKOWN = ERROR_BASE + 1;
    
    public static final int ERROR_INVALID_PARAM = ERROR_BASE + 2;

    public static final int ERROR_BAD_STATE = ERROR_BASE + 3;

    public static final int ERROR_BAD_NETWORK_STATE = ERROR_BASE + 4;

    public static final int ERROR_LACK_OF_SPACE = ERROR_BASE + 5;

}
