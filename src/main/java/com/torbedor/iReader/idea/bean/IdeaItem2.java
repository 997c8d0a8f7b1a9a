package com.torbedor.iReader.idea.bean;

import org.json.JSONObject;

/**
 * One idea of a paragraph as the server lists it: who wrote it, its text and likes, and the key of
 * the marked text it belongs to (uniq_check); book, chapter and paragraph rate are set by whoever
 * asked for it.
 */
public class IdeaItem2 {
    public String unique = "";
    public String userName = "";
    public String nickName;
    public String remark;
    public String summary;
    public int likeNum;
    public int floor;
    public int bookId;
    public int chapterId;
    public double paragraphRate;
    public boolean includePrivate;

    /** An unreadable text gives an item with only empty keys. */
    public static IdeaItem2 parse(String json) {
        IdeaItem2 item = new IdeaItem2();
        try {
            JSONObject o = new JSONObject(json);
            item.unique = o.optString("uniq_check");
            item.userName = o.optString("user");
            item.nickName = o.optString("nick_name");
            item.remark = o.optString("remark");
            item.summary = o.optString("summary");
            item.likeNum = o.optInt("like_num");
            item.floor = o.optInt("floor");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
