package notestore;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;

import notebook.BookNote;
import notebook.NoteBook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The books' highlights and notes, kept on this device (preferences "BookNotes", one JSON
 * object per book: its name and its highlights, newest first, as BookHighLight writes them).
 */
public class NoteManager {
    private static NoteManager instance;

    public static synchronized NoteManager getInstance() {
        if (instance == null)
            instance = new NoteManager();
        return instance;
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences("BookNotes", Context.MODE_PRIVATE);
    }

    private JSONObject read(String bookId) {
        try {
            return new JSONObject(prefs().getString(bookId, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void write(String bookId, JSONObject book) {
        prefs().edit().putString(bookId, book.toString()).commit();
    }

    /** Adds a highlight (a note when it has a remark) to the book; one at the same place is replaced. */
    public synchronized void addHighLight(String bookId, String bookName, BookHighLight h) {
        JSONObject book = read(bookId);
        try {
            book.put("bookName", bookName);
            JSONArray list = without(book.optJSONArray("highlights"), h);
            JSONArray added = new JSONArray().put(h.getJSONObject());
            for (int i = 0; i < list.length(); i++)
                added.put(list.get(i));
            book.put("highlights", added);
        } catch (JSONException e) {
            return;
        }
        write(bookId, book);
    }

    /** The highlight edited elsewhere (device names where) takes the place of the one it was. */
    public synchronized void updateHighLight(NoteBook noteBook, BookHighLight h, String device) {
        JSONObject book = read(noteBook.uuid);
        JSONArray list = book.optJSONArray("highlights");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (key(list.optJSONObject(i)).equals(key(h.getJSONObject()))) {
                try {
                    list.put(i, h.getJSONObject().put("device", device));
                } catch (JSONException e) {
                    return;
                }
            }
        }
        write(noteBook.uuid, book);
    }

    public synchronized void removeHighLight(String bookId, BookHighLight h) {
        JSONObject book = read(bookId);
        try {
            book.put("highlights", without(book.optJSONArray("highlights"), h));
        } catch (JSONException e) {
            return;
        }
        write(bookId, book);
    }

    /** The book's highlights, newest first; a book with none gives an empty list. */
    public synchronized BookNote loadBookNote(String bookId) {
        JSONObject book = read(bookId);
        BookNote note = new BookNote();
        note.bookId = bookId;
        note.bookName = book.optString("bookName", "");
        note.title = note.bookName;
        JSONArray list = book.optJSONArray("highlights");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            BookHighLight h = new BookHighLight();
            h.unique = o.optString("uniquecheck", "");
            h.color = o.optInt("color", BookHighLight.DEFAULT_COLOR);
            h.summary = o.optString("summary", "");
            h.remark = o.optString("remark", "");
            h.positionS = o.optString("positionstart", "");
            h.positionE = o.optString("positionend", "");
            h.positionSL = o.optLong("positionstartl");
            h.positionEL = o.optLong("positionendl");
            h.style = o.optLong("marktime");
            note.highLights.add(h);
        }
        return note;
    }

    private static String key(JSONObject o) {
        return o.optString("positionstart") + "|" + o.optString("positionend");
    }

    private static JSONArray without(JSONArray list, BookHighLight h) {
        JSONArray kept = new JSONArray();
        String key = key(h.getJSONObject());
        for (int i = 0; list != null && i < list.length(); i++)
            if (!key(list.optJSONObject(i)).equals(key))
                kept.put(list.optJSONObject(i));
        return kept;
    }
}
