package db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.DB.DBAdapter;

import download.DownloadRecord;

/**
 * The download records of online text books, a table in the reader's database: one row per
 * chapter, with the book's file path.
 */
public class TxtBookDatabase {

    static final String TABLE = "txtbook";
    private static final TxtBookDatabase instance = new TxtBookDatabase();

    public static TxtBookDatabase getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DBAdapter.getInstance().getWritableDatabase();
        db.execSQL("create table if not exists " + TABLE + " (bookid text, chapterid integer, chaptername text,"
                + " detail text, status integer default 0, path text)");
        return db;
    }

    /** The book's latest record, or null. */
    public DownloadRecord queryRecord(String bookId) {
        Cursor c = db().query(TABLE, null, "bookid = ?", new String[] {bookId}, null, null, "rowid desc", "1");
        try {
            if (!c.moveToFirst())
                return null;
            DownloadRecord r = new DownloadRecord();
            r.bookId = bookId;
            r.chapterId = c.getInt(c.getColumnIndex("chapterid"));
            r.chapterName = c.getString(c.getColumnIndex("chaptername"));
            r.detail = c.getString(c.getColumnIndex("detail"));
            r.status = c.getInt(c.getColumnIndex("status"));
            return r;
        } finally {
            c.close();
        }
    }

    /** Forgets the records of the book at path. */
    public void delete(String path) {
        db().delete(TABLE, "path = ?", new String[] {path});
    }
}
