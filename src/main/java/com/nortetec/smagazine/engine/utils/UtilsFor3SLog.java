/*
 * Formats request log lines that mark the start or end of a request to a URL.
 */
package com.nortetec.smagazine.engine.utils;

public class UtilsFor3SLog {
    public static final int LOG_TYPE_START = 1;
    public static final int LOG_TYPE_END = 2;

    /**
     * Type 1 gives "start request <url>", type 2 gives "end  request <url>" with two spaces, and
     * any other value gives " request <url>"; a null url appends "null".
     */
    public static String printLog(int isStart, String url){
        StringBuffer sb =  new StringBuffer();
        if(LOG_TYPE_START==isStart){
            sb.append("start");
        }else if(LOG_TYPE_END == isStart){
            sb.append("end ");
        }
        sb.append(" request ");
        sb.append(url);
        return sb.toString();
    }
}
