package com.torbedor.iReader.account;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Counts the user's reading: the time spent in each book between onReadStart and onReadEnd is
 * added to the user's total (seconds, kept in the preferences), and a book read to its end is
 * marked.
 */
public class AccountSync {
    private static AccountSync instance;
    private String bookId;
    private long startTime;

    public static synchronized AccountSync getInstance() {
        if (instance == null)
            instance = new AccountSync();
        return instance;
    }

    public void onReadStart(String bookId) {
        this.bookId = bookId;
        this.startTime = System.currentTimeMillis();
    }

    public void onReadEnd(String userName, String bookId, boolean readToEnd) {
        if (startTime == 0 || bookId == null || !bookId.equals(this.bookId))
            return;
        String user = userName == null ? "" : userName;
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        SPHelper sp = SPHelper.getInstance();
        sp.setInt("read_seconds_" + user, sp.getInt("read_seconds_" + user, 0) + seconds);
        if (readToEnd)
            sp.setBoolean("read_end_" + user + "_" + bookId, true);
        startTime = 0;
    }
}
