package com.torbedor.iReader.idea.bean;

import com.torbedor.iReader.idea.IdeaMultiMedia;

import org.json.JSONException;
import org.json.JSONObject;

/** An idea on a position given as a percentage of the book (a book without paragraphs). */
public class PercentIdeaNote extends BaseIdea {
    public double percent;
    public boolean forSelf = true;

    @Override
    public boolean isPercent() {
        return true;
    }

    @Override
    public int getIdeaType() {
        return 2;
    }

    @Override
    public int getUIType() {
        return 1;
    }

    @Override
    public double getGroupId() {
        return percent;
    }

    @Override
    public int getChapterId() {
        return -1;
    }

    @Override
    public boolean isPrivate() {
        return forSelf;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject o = new JSONObject();
        try {
            o.put("uniquecheck", unique);
            o.put("remark", remark == null ? "" : remark);
            o.put("summary", summary == null ? "" : summary);
            o.put("percent", percent);
            o.put("notesType", forSelf ? 1 : 2);
            o.put("marktime", style == 0 ? System.currentTimeMillis() : style);
        } catch (JSONException e) {
        }
        return o;
    }

    @Override
    public IdeaMultiMedia getIdeaMultiMedia() {
        return null;
    }
}
