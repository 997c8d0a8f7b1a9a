package com.torbedor.iReader.PDF.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * The PDF bookmarks (a page of a book, when it was marked), in the reader's database.
 */
public class BookmarkDb {
    private static final String TABLE = "pdf_bookmark";
    private static BookmarkDb instance;

    public static synchronized BookmarkDb getInstance() {
        if (instance == null)
            instance = new BookmarkDb();
        return instance;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DBAdapter.getInstance().getWritableDatabase();
        db.execSQL("create table if not exists " + TABLE + " (_id integer primary key autoincrement,"
                + " bookid text, page integer, marktime integer)");
        return db;
    }

    /** A page is marked once; marking it again keeps the first mark. */
    public void addBookmark(String bookId, int page) {
        SQLiteDatabase db = db();
        Cursor cursor = db.query(TABLE, new String[] {"_id"}, "bookid = ? and page = ?",
                new String[] {bookId, String.valueOf(page)}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (exists)
            return;
        ContentValues values = new ContentValues();
        values.put("bookid", bookId);
        values.put("page", page);
        values.put("marktime", System.currentTimeMillis());
        db.insert(TABLE, null, values);
    }

    /** The book's bookmarks by page (columns _id, page, marktime). */
    public Cursor queryBookmarks(String bookId) {
        return db().query(TABLE, new String[] {"_id", "page", "marktime"}, "bookid = ?", new String[] {bookId},
                null, null, "page");
    }

    public void deleteBookmark(long id) {
        db().delete(TABLE, "_id = ?", new String[] {String.valueOf(id)});
    }
}
