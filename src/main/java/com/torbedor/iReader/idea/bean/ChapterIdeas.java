package com.torbedor.iReader.idea.bean;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.LinkedHashMap;
import java.util.Map;

/** The reader's own ideas (highlights with a remark) on one paragraph, by their unique key. */
public class ChapterIdeas {
    private final Map<String, BookHighLight> highlights = new LinkedHashMap<String, BookHighLight>();

    public Map<String, BookHighLight> getHighlights() {
        return highlights;
    }

    public int getCount() {
        return highlights.size();
    }

    public boolean contains(BookHighLight highlight) {
        return highlight != null && highlights.containsValue(highlight);
    }
}
