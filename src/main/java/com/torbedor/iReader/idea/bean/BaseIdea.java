package com.torbedor.iReader.idea.bean;

import com.torbedor.iReader.idea.IdeaMultiMedia;

import org.json.JSONObject;

/**
 * An idea (a reader's note) on a book: a highlight with a remark, or a note on a position given as a
 * percentage. Its text range, summary (the marked text), remark, and the key it is kept under.
 */
public abstract class BaseIdea {

    public long id;
    public String unique;
    public String summary;
    public String remark;
    public String positionS;
    public String positionE;
    /** When it was marked (ms), 0 until then. */
    public long style;

    public String getRemark() {
        return remark;
    }

    /** A note on a percentage position rather than a marked text range. */
    public abstract boolean isPercent();

    /** 1 a plain highlight line, 2 a highlight with a remark. */
    public abstract int getIdeaType();

    public abstract int getUIType();

    public abstract double getGroupId();

    public abstract int getChapterId();

    public abstract boolean isPrivate();

    public abstract JSONObject getJSONObject();

    public abstract IdeaMultiMedia getIdeaMultiMedia();
}
