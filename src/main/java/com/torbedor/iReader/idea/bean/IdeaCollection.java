package com.torbedor.iReader.idea.bean;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.HashMap;
import java.util.Map;

/** The reader's own ideas of a book, by chapter and paragraph rate. */
public class IdeaCollection {
    private final Map<String, ChapterIdeas> chapters = new HashMap<String, ChapterIdeas>();

    private static String key(int chapId, Double pRate) {
        return chapId + "/" + pRate;
    }

    /** Keeps a highlight under its chapter and paragraph (its idea's c); one without a key gets its own. */
    public void put(BookHighLight highlight) {
        String k = key(highlight.getChapterId(), highlight.getGroupId());
        ChapterIdeas ideas = chapters.get(k);
        if (ideas == null) {
            chapters.put(k, ideas = new ChapterIdeas());
        }
        ideas.getHighlights().put(TextUtils.isEmpty(highlight.unique) ? String.valueOf(System.identityHashCode(highlight))
                : highlight.unique, highlight);
    }

    public ChapterIdeas getChapterIdeas(int chapId, Double pRate) {
        return chapters.get(key(chapId, pRate));
    }

    /** The idea of the paragraph whose remark is value, or null. */
    public BookHighLight findIdea(int chapId, Double pRate, String value) {
        ChapterIdeas ideas = getChapterIdeas(chapId, pRate);
        if (ideas != null) {
            for (BookHighLight h : ideas.getHighlights().values()) {
                if (TextUtils.equals(h.remark, value)) {
                    return h;
                }
            }
        }
        return null;
    }
}
