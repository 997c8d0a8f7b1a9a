package db;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * The chapters of the online books (book type 6) kept on the device, a table in the reader's
 * database with each chapter's book path.
 */
public class OnlineBookDatabase {

    static final String TABLE = "onlinebook";
    private static final OnlineBookDatabase instance = new OnlineBookDatabase();

    public static OnlineBookDatabase getInstance() {
        return instance;
    }

    /** Forgets the chapters of the book at path. */
    public void delete(String path) {
        SQLiteDatabase db = DBAdapter.getInstance().getWritableDatabase();
        db.execSQL("create table if not exists " + TABLE + " (bookid integer, chapterid integer, path text)");
        db.delete(TABLE, "path = ?", new String[] {path});
    }
}
