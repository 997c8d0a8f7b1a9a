package com.torbedor.iReader.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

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
                + " readlasttime integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The books matching where (null for all, with args for its ? marks), in order (null: as stored). */
    public Cursor queryBooks(String where, String order, String[] args) {
        return getReadableDatabase().query(TABLE_BOOKS, null, where, args, null, null, order);
    }
}
