package com.torbedor.iReader.cloud3.vo;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The user's reserved books (the recent page) and the tip the server shows above them.
 */
public class AlreBexList {
    public String tipMessage;
    public List<AlreBexItem> books;

    public static class AlreBexItem extends CloudItem {
        public String id;
        public String picUrl;
        /** "yyyy-MM-dd HH:mm:ss" */
        public String createTime;
        public String isbn;
        public String bookUrl;
        public String buyUrl;
        public String bottom;
        public boolean isShelf;
        public String statusText;
        public String statusDesc;

        @Override
        public long getTime() {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime).getTime();
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
