package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.IdeaItem2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks for one page of a paragraph's ideas; the answer's body is {total, list: [idea, ...]}, and
 * each idea gets this request's book, chapter and paragraph rate.
 */
public class IdeaRequest extends HttpJsonChannel<ArrayList<IdeaItem2>> {
    final int bookId;
    final int chapId;
    final Double pRate;
    int total;

    public IdeaRequest(int bookId, int chapId, Double pRate) {
        this.bookId = bookId;
        this.chapId = chapId;
        this.pRate = pRate;
    }

    @Override
    protected ArrayList<IdeaItem2> parseJson(String json) throws JSONException {
        JSONObject body = new JSONObject(json);
        total = body.optInt("total");
        JSONArray list = body.optJSONArray("list");
        ArrayList<IdeaItem2> ideas = new ArrayList<IdeaItem2>();
        for (int i = 0; list != null && i < list.length(); i++) {
            IdeaItem2 item = IdeaItem2.parse(list.getJSONObject(i).toString());
            item.bookId = bookId;
            item.chapterId = chapId;
            item.paragraphRate = pRate;
            ideas.add(item);
        }
        return ideas;
    }
}
