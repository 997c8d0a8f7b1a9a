package ideadb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.bean.IdeaItem;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reader's idea cache (database idea.db): idea counts by book, page and paragraph position,
 * for the reader's own ideas (fromUser) and everyone's; IdeaPageDb keeps the listed ideas in it too.
 */
public class IdeaDbHelper extends SQLiteOpenHelper {
    private static IdeaDbHelper instance;

    public static synchronized IdeaDbHelper getInstance() {
        if (instance == null) {
            instance = new IdeaDbHelper();
        }
        return instance;
    }

    private IdeaDbHelper() {
        super(APP.getAppContext(), "idea.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE idea_count (book INTEGER, page INTEGER, position REAL, from_user INTEGER, count INTEGER)");
        db.execSQL("CREATE TABLE idea_page (book INTEGER, chapter INTEGER, rate REAL, idea TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertIdeas(List<IdeaItem> ideas) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (IdeaItem item : ideas) {
                ContentValues v = new ContentValues();
                v.put("book", item.bookId);
                v.put("page", item.pageIndex);
                v.put("position", item.position);
                v.put("from_user", item.fromUser ? 1 : 0);
                v.put("count", item.count);
                db.insert("idea_count", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteIdeas(int bookId, boolean fromUser, Integer[] pages) {
        for (Integer page : pages) {
            getWritableDatabase().delete("idea_count", "book = ? AND from_user = ? AND page = ?",
                    new String[] { String.valueOf(bookId), fromUser ? "1" : "0", String.valueOf(page) });
        }
    }

    public void clearIdeas(int bookId, List<Integer> pages) {
        for (Integer page : pages) {
            getWritableDatabase().delete("idea_count", "book = ? AND page = ?", new String[] { String.valueOf(bookId), String.valueOf(page) });
        }
    }

    /** The counts of the given pages, by page and position; pages without rows are left out. */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> queryIdeas(int bookId, boolean fromUser, Integer[] pages) {
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> result = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
        for (Integer page : pages) {
            Cursor c = getReadableDatabase().query("idea_count", new String[] { "position", "count" },
                    "book = ? AND from_user = ? AND page = ?", new String[] { String.valueOf(bookId), fromUser ? "1" : "0", String.valueOf(page) },
                    null, null, null);
            try {
                while (c.moveToNext()) {
                    ConcurrentHashMap<Double, Integer> counts = result.get(page);
                    if (counts == null) {
                        result.put(page, counts = new ConcurrentHashMap<Double, Integer>());
                    }
                    counts.put(c.getDouble(0), c.getInt(1));
                }
            } finally {
                c.close();
            }
        }
        return result;
    }
}
