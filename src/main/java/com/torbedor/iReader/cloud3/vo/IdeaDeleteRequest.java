package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.read.Book.BookItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Deleting one idea from the cloud backup: {"books": [{"bookId", "uniquechecks": [key]}]}. */
public class IdeaDeleteRequest {
    private final BaseIdea idea;
    private final BookItem book;

    public IdeaDeleteRequest(BaseIdea idea, BookItem book) {
        this.idea = idea;
        this.book = book;
    }

    public JSONObject getJSONObject() {
        JSONObject req = new JSONObject();
        try {
            req.put("books", new JSONArray().put(new JSONObject().put("bookId", book.mBookID)
                    .put("uniquechecks", new JSONArray().put(idea.unique))));
        } catch (JSONException e) {
        }
        return req;
    }
}
