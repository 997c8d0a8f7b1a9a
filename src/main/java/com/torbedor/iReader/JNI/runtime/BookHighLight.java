/*
 * Holds one highlight or note on book text: its position range, color, optional remark and an
 * optional attached IdeaInfo, and turns it into JSON for storage or sync. Its type comes only from
 * the remark: an empty remark makes a plain line highlight, a non-empty one a remark. getIdeaType
 * and getJSONObject both depend on that split. Chapter, group, privacy and media are read from
 * mIdea, with -1, private or null used when no idea is attached.
 */
package com.torbedor.iReader.JNI.runtime;

import android.graphics.Region;
import android.text.TextUtils;

import com.torbedor.iReader.idea.IdeaMultiMedia;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.idea.bean.IdeaInfo;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BookHighLight extends BaseIdea {

    public String picHost;
    public String thumbnailPicHost;
    public boolean hasRemark;
    public int color;
    public long positionSL;/**当前的段落起始位置**/
    public long positionEL;/***当前的段落结束位置***/
    public static final int DEFAULT_COLOR = 0xffff7200;
    public static final int TYPE_HIGHLIGHT_LINE=0;
    public static final int TYPE_HIGHLIGHT_REMARK=1;
    public static final int TYPE_HIGHLIGHT_=2;
    public static final int TYPE_ENGINE_SELECT=-1;
    public static final int TYPE_ENGINE_KEYWORDS=-2;
    public static final int TYPE_ENGINE_PARAGRAPH=-3;
    public Region mHighLightPath;
    public Region mMarkPath;
    public IdeaInfo mIdea;

    public void setSummary(String summary) {
        this.summary=summary;
    }

    public int getType() {
        return getType(remark);
    }

    @Override
    public boolean isPercent() {
        return false;
    }

    @Override
    public double getGroupId() {
        return mIdea!=null? mIdea.paragraphId :-1;
    }

    @Override
    public int getChapterId() {
        return mIdea!=null? mIdea.chapterId :-1;
    }

    @Override
    public boolean isPrivate() {
        // Only an attached idea with notesType 2 counts as non-private.
        return mIdea==null||mIdea.notesType!=2;
    }

    /**
     * Null or empty remark gives 0 (TYPE_HIGHLIGHT_LINE), anything else 1 (TYPE_HIGHLIGHT_REMARK);
     * for example "" gives 0 and "nice" gives 1.
     */
    public static int getType(String remark) {
        if(TextUtils.isEmpty(remark)){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject book = new JSONObject();
        try {
            book.put("uniquecheck", unique);
            book.put("style",0);
            book.put("color", color);
            // Empty or null summary and remark are written as "", so both keys are always present.
            book.put("summary",StringUtil.isEmpty(summary)?"":summary);
            book.put("color",color);
            book.put("remark",StringUtil.isEmpty(remark)?"":remark);
            book.put("positionstart", positionS);// 起始位置
            book.put("positionend",positionE);
            book.put("positionstartl",positionSL);// 起始位置
            book.put("positionendl",positionEL);
            // A style of 0 stamps the current time; any other style value is written as the mark
            // time itself.
            book.put("marktime",style==0?System.currentTimeMillis() :style);
            // Chapter, paragraph, notes and picture fields are added only for remarks that have an
            // attached idea, so plain highlights carry just color and positions.
            if(mIdea!=null&&!TextUtils.isEmpty(remark)){
                book.put("chapterId", mIdea.chapterId);
                book.put("chaptername", mIdea.chapterName);
                book.put("paragraphId", mIdea.paragraphId);
                book.put("paragraphOffset",mIdea.paragraphOffset);
                book.put("notesType",mIdea.notesType);
                book.put("versionId",mIdea.versionId);
                if(mIdea.multiMedia!=null) book.put("pics",mIdea.multiMedia.getPicsJson());
            }
        } catch (JSONException e) {
        }
        return book;
    }


    @Override
    public int getIdeaType() {
        // A line highlight maps to idea type 1 and a remark to 2.
        return getType()== TYPE_HIGHLIGHT_LINE?1:2;
    }

    @Override
    public int getUIType() {
        return 2;
    }

    @Override
    public IdeaMultiMedia getIdeaMultiMedia() {
        return mIdea!=null? mIdea.multiMedia:null;
    }
}
