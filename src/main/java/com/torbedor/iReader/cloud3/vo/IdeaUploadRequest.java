package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.PercentIdeaNote;
import com.torbedor.iReader.read.Book.BookItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud backup of ideas: {"books": [{"bookId", "bookName", "marks": [highlight...], "percents":
 * [note...]}]}, one body per book.
 */
public class IdeaUploadRequest {
    private final List<IdeaUploadBody> bodies = new ArrayList<IdeaUploadBody>();

    public static class IdeaUploadBody {
        final BookItem book;
        final JSONArray marks = new JSONArray();
        final JSONArray percents = new JSONArray();

        public IdeaUploadBody(BookItem book) {
            this.book = book;
        }

        public void addHighlight(BookHighLight highlight) {
            marks.put(highlight.getJSONObject());
        }

        public void addPercentIdea(PercentIdeaNote note) {
            percents.put(note.getJSONObject());
        }
    }

    public void addBody(IdeaUploadBody body) {
        bodies.add(body);
    }

    public JSONObject getJSONObject() {
        JSONObject req = new JSONObject();
        JSONArray books = new JSONArray();
        try {
            for (IdeaUploadBody b : bodies) {
                books.put(new JSONObject().put("bookId", b.book.mBookID).put("bookName", b.book.mName)
                        .put("marks", b.marks).put("percents", b.percents));
            }
            req.put("books", books);
        } catch (JSONException e) {
        }
        return req;
    }
}
