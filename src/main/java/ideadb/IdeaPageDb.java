package ideadb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.idea.bean.IdeaItem2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The ideas listed for a book's paragraphs, kept in the idea cache (idea.db, table idea_page). */
public class IdeaPageDb {
    private static final IdeaPageDb instance = new IdeaPageDb();

    public static IdeaPageDb getInstance() {
        return instance;
    }

    /** Keeps the ideas in place of those kept before for the paragraphs they belong to. */
    public void putIdeas(List<IdeaItem2> ideas) {
        SQLiteDatabase db = IdeaDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (IdeaItem2 item : ideas) {
                db.delete("idea_page", "book = ? AND chapter = ? AND rate = ?", new String[] {
                        String.valueOf(item.bookId), String.valueOf(item.chapterId), String.valueOf(item.paragraphRate) });
            }
            for (IdeaItem2 item : ideas) {
                ContentValues v = new ContentValues();
                v.put("book", item.bookId);
                v.put("chapter", item.chapterId);
                v.put("rate", item.paragraphRate);
                v.put("idea", toJson(item));
                db.insert("idea_page", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<IdeaItem2> getIdeas(int bookId, Integer chapId, Double pRate) {
        ArrayList<IdeaItem2> ideas = new ArrayList<IdeaItem2>();
        Cursor c = IdeaDbHelper.getInstance().getReadableDatabase().query("idea_page", new String[] { "idea" },
                "book = ? AND chapter = ? AND rate = ?", new String[] { String.valueOf(bookId), String.valueOf(chapId), String.valueOf(pRate) },
                null, null, "rowid");
        try {
            while (c.moveToNext()) {
                IdeaItem2 item = IdeaItem2.parse(c.getString(0));
                item.bookId = bookId;
                item.chapterId = chapId;
                item.paragraphRate = pRate;
                ideas.add(item);
            }
        } finally {
            c.close();
        }
        return ideas;
    }

    public void clearPages(int bookId, List<Integer> chapters) {
        for (Integer chapter : chapters) {
            IdeaDbHelper.getInstance().getWritableDatabase().delete("idea_page", "book = ? AND chapter = ?",
                    new String[] { String.valueOf(bookId), String.valueOf(chapter) });
        }
    }

    private static String toJson(IdeaItem2 item) {
        JSONObject o = new JSONObject();
        try {
            o.put("uniq_check", item.unique).put("user", item.userName).put("nick_name", item.nickName)
                    .put("remark", item.remark).put("summary", item.summary).put("like_num", item.likeNum).put("floor", item.floor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o.toString();
    }
}
