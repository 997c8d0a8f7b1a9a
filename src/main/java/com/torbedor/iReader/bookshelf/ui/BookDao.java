package com.torbedor.iReader.bookshelf.ui;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * The books on the shelf, as the shelf's screens read them.
 */
public class BookDao {

    /** Every book on the shelf, the last read first. */
    public Cursor queryBooks() {
        return DBAdapter.getInstance().queryBooks(null, "readlasttime desc", null);
    }
}
