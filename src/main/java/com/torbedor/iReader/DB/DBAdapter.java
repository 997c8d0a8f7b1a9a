package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * The reader's database (PATH.DB_NAME). Its table booklist holds the books on the shelf.
 */
public class DBAdapter extends SQLiteOpenHelper {

    public static final String TABLE_BOOKS = "booklist";
    private static DBAdapter instance;
    private final Context context;

    private DBAdapter(Context context) {
        super(context, PATH.DB_NAME, null, 1);
        this.context = context;
    }

    /** One per Application (a new Application, as in each test, gets its own). */
    public static synchronized DBAdapter getInstance() {
        if (instance == null || instance.context != APP.getAppContext())
            instance = new DBAdapter(APP.getAppContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_BOOKS + " (id integer primary key autoincrement, name text, path text,"
                + " coverpath text, bookid integer default 0, type integer default 0, autoorder integer default 0,"
                + " readlasttime integer default 0, author text, charset text, restype integer default 0,"
                + " resid integer default 0, resname text, shelfhide integer default 0, shelforder integer default 0,"
                + " booksrc integer default 0, shelfclass integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The books matching where (null for all, with args for its ? marks), in order (null: as stored). */
    public Cursor queryBooks(String where, String order, String[] args) {
        return getReadableDatabase().query(TABLE_BOOKS, null, where, args, null, null, order);
    }

    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /** The book stored under path, or null. */
    public BookItem queryBook(String path) {
        return first("path = ?", new String[] {path});
    }

    public BookItem queryBookID(int bookId) {
        return first("bookid = ?", new String[] {String.valueOf(bookId)});
    }

    public BookItem queryBookID(int bookId, int type) {
        return first("bookid = ? and type = ?", new String[] {String.valueOf(bookId), String.valueOf(type)});
    }

    /** The smallest shelf order in use (the first book's), 0 for an empty shelf. */
    public int queryFirstOrder() {
        Cursor c = getReadableDatabase().rawQuery("select min(shelforder) from " + TABLE_BOOKS, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Adds the book at shelf order (smaller comes first) in shelf class; its row id, -1 on failure. */
    public long insertBookFirst(BookItem item, int order, int shelfClass) {
        item.mShelfOrderWeight = order;
        ContentValues values = values(item);
        values.put("shelfclass", shelfClass);
        item.mID = getWritableDatabase().insert(TABLE_BOOKS, null, values);
        return item.mID;
    }

    public void updateBook(BookItem item) {
        getWritableDatabase().update(TABLE_BOOKS, values(item), "id = ?", new String[] {String.valueOf(item.mID)});
    }

    private BookItem first(String where, String[] args) {
        Cursor c = queryBooks(where, null, args);
        try {
            if (!c.moveToFirst())
                return null;
            BookItem item = new BookItem(c.getString(c.getColumnIndex("path")));
            item.mID = c.getLong(c.getColumnIndex("id"));
            item.mName = c.getString(c.getColumnIndex("name"));
            item.mCoverPath = c.getString(c.getColumnIndex("coverpath"));
            item.mAuthor = c.getString(c.getColumnIndex("author"));
            item.mCharset = c.getString(c.getColumnIndex("charset"));
            item.mBookID = c.getInt(c.getColumnIndex("bookid"));
            item.mType = c.getInt(c.getColumnIndex("type"));
            item.mAutoOrder = c.getInt(c.getColumnIndex("autoorder"));
            item.mReadTime = c.getLong(c.getColumnIndex("readlasttime"));
            item.mResourceType = c.getInt(c.getColumnIndex("restype"));
            item.mResourceId = c.getInt(c.getColumnIndex("resid"));
            item.mResourceName = c.getString(c.getColumnIndex("resname"));
            item.mShelfHide = c.getInt(c.getColumnIndex("shelfhide")) != 0;
            item.mShelfOrderWeight = c.getInt(c.getColumnIndex("shelforder"));
            item.mBookSrc = c.getInt(c.getColumnIndex("booksrc"));
            return item;
        } finally {
            c.close();
        }
    }

    private static ContentValues values(BookItem item) {
        ContentValues v = new ContentValues();
        v.put("name", item.mName);
        v.put("path", item.mFile);
        v.put("coverpath", item.mCoverPath);
        v.put("author", item.mAuthor);
        v.put("charset", item.mCharset);
        v.put("bookid", item.mBookID);
        v.put("type", item.mType);
        v.put("autoorder", item.mAutoOrder);
        v.put("readlasttime", item.mReadTime);
        v.put("restype", item.mResourceType);
        v.put("resid", item.mResourceId);
        v.put("resname", item.mResourceName);
        v.put("shelfhide", item.mShelfHide ? 1 : 0);
        v.put("shelforder", item.mShelfOrderWeight);
        v.put("booksrc", item.mBookSrc);
        return v;
    }

    /** Removes the book stored under path from the shelf. */
    public void deleteBook(String path) {
        getWritableDatabase().delete(TABLE_BOOKS, "path = ?", new String[] {path});
    }
}
