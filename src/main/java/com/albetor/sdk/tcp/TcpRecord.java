/*
 * Appends one tab-separated line per finished connection to a log file whose path comes from
 * a_2.h().i(). A caller creates a Mark when a connection starts, which stamps the start time, and
 * sets content length and status as the exchange goes on. It then passes the Mark to add. add
 * writes nothing while a_2.n() is false, derives the elapsed time, makes sure the file exists and
 * appends the line in UTF-8. On the first successful append it also creates the shared l_2 with
 * that path and calls its a().
 */
package com.albetor.sdk.tcp;

import android.util.Log;

import com.albetor.sdk.d.l_2;
import com.albetor.sdk.proxy.a_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TcpRecord {

    private static final String TAG = "TcpRecord";

    private static final String FIELD_SEPARATOR = "\t";

    /**
     * Holds the values for one record: host, port, flag and action are fixed at construction,
     * while content length and status may be set later and default to 0.
     */
    public static class Mark {
        private final String host;
        private final int port;
        private final boolean enableSdk;
        private final String action;
        private final long startTime;
        private int contentLength;
        private int status;

        public Mark(String host, int port, boolean enableSdk, String action) {
            this.host = host;
            this.port = port;
            this.enableSdk = enableSdk;
            this.action = action;
            this.startTime = System.currentTimeMillis();
        }

        public String getAction() {
            return action;
        }

        public long getTimestamp() {
            return 0;
        }

        public int getContentLength() {
            return contentLength;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public int getStatus() {
            return status;
        }

        public boolean isEnableSdk() {
            return enableSdk;
        }

        /**
         * Returns the creation time in milliseconds, not a duration; add turns it into elapsed
         * milliseconds.
         */
        public long getTotalTime() {
            return startTime;
        }

        public void setContentLength(int contentLength) {
            this.contentLength = contentLength;
        }

        /**
         * true stores 0 and false stores -1, and a Mark never given a status also reports 0.
         */
        public void setResponseStatus(boolean status) {
            this.status = status ? 0 : -1;
        }

    }

    /**
     * Shared by all calls and created once, with the path in effect at the first successful
     * append; later calls reuse it as it is.
     */
    private static l_2 recordWriter;

    private static String getLogPath(){
        return a_2.h().i();
    }
    private static String buildRecord(long currentTime,long time, Mark mark) {
        final StringBuffer sb = new StringBuffer();

        final String extra1 = a_2.i().d();
        final String extra2 = a_2.d().a();

        sb
                .append(currentTime)
                .append(FIELD_SEPARATOR)
                .append(mark.getHost()).append(':').append(mark.getPort())
                .append(FIELD_SEPARATOR)
                .append(mark.getAction())
                .append(FIELD_SEPARATOR)
                .append(mark.getStatus())
                .append(FIELD_SEPARATOR)
                .append(mark.isEnableSdk() ? "Y" : "N")
                .append(FIELD_SEPARATOR)
                .append(a_2.c() ? "T" : "F")
                .append(FIELD_SEPARATOR)
                .append(time)
                .append(FIELD_SEPARATOR)
                .append(mark.getContentLength())
                .append(FIELD_SEPARATOR)
                .append(extra1)
                .append(FIELD_SEPARATOR)
                .append(extra2)
                .append('\n');

        return sb.toString();
    }

    /**
     * Returns true when the file already exists or was just created; a false from createNewFile or
     * an IOException yields false, and add then skips the write.
     */
    private static boolean ensureFileExists(String filePath){
        final File file = new File(filePath);

        boolean result = false;

        if(!file.exists()){
            try{
                result = file.createNewFile();
            }catch (IOException ignored){

            }
        }else{
            result = true;
        }

        return result;
    }

    public static void add(Mark mark) {
        if(!a_2.n()){
            Log.e(TAG,"maa proxy is not started");
            return;
        }

        final long currentTime = System.currentTimeMillis();
        long time = 0L;
        // A start of 1000 and a current time of 1250 give 250, while a start of 0 makes the field
        // the current time itself.
        if(mark.getTotalTime()!=0){
           time = currentTime - mark.getTotalTime();
        }else{
            time = currentTime;
        }

        final String path = getLogPath();
        if (!ensureFileExists(path)) {
            Log.i(TAG,"log not exists");
            return;
        }

        FileOutputStream stream = null;
        try {
            final StringBuffer sb = new StringBuffer();

            final String extra1 = a_2.i().d();
            final String extra2 = a_2.d().a();

            // Field order is current time, host:port, action, status, Y/N for the Mark flag, T/F
            // from a_2.c(), elapsed time, content length, then the two extra strings, ended by a
            // newline.
            sb
                    .append(currentTime)
                    .append(FIELD_SEPARATOR)
                    .append(mark.getHost()).append(':').append(mark.getPort())
                    .append(FIELD_SEPARATOR)
                    .append(mark.getAction())
                    .append(FIELD_SEPARATOR)
                    .append(mark.getStatus())
                    .append(FIELD_SEPARATOR)
                    .append(mark.isEnableSdk() ? "Y" : "N")
                    .append(FIELD_SEPARATOR)
                    .append(a_2.c() ? "T" : "F")
                    .append(FIELD_SEPARATOR)
                    .append(time)
                    .append(FIELD_SEPARATOR)
                    .append(mark.getContentLength())
                    .append(FIELD_SEPARATOR)
                    .append(extra1)
                    .append(FIELD_SEPARATOR)
                    .append(extra2)
                    .append('\n');

            String record = sb.toString();

            // The second argument opens the file in append mode, so earlier records are kept.
            stream = new FileOutputStream(path, true);
            stream.write(record.getBytes("UTF-8"));
            stream.flush();
            stream.close();
        }catch (FileNotFoundException notFound){
            // Reached when the file cannot be opened, so nothing is written and the l_2 setup
            // below is skipped.
            return;
        }catch (IOException ex){
            // A failed write leaves the stream open, so it is closed here before returning, again
            // skipping the l_2 setup.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            return;
        }

        if(null == recordWriter){
            recordWriter = new l_2(path);
            recordWriter.a();
        }
    }
}
