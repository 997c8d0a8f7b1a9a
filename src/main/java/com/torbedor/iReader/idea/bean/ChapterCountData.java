package com.torbedor.iReader.idea.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Idea counts by page (a chapter) and paragraph rate, with the ideas that came with them and the
 * chapters the server answered for.
 */
public class ChapterCountData {
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> pageCounts =
            new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
    private ArrayList<IdeaItem2> ideas = new ArrayList<IdeaItem2>();
    private final Set<Integer> countChapters = new HashSet<Integer>();
    private final Set<Integer> ideaChapters = new HashSet<Integer>();

    public void setChapterCounts(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> counts) {
        pageCounts = counts;
    }

    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> getPageCounts() {
        return pageCounts;
    }

    public void putPageCounts(Map<Integer, ConcurrentHashMap<Double, Integer>> pages) {
        pageCounts.putAll(pages);
    }

    public boolean hasPage(int page) {
        return pageCounts.containsKey(page);
    }

    public void setIdeas(ArrayList<IdeaItem2> ideas) {
        this.ideas = ideas;
    }

    public ArrayList<IdeaItem2> getIdeas() {
        return ideas;
    }

    public void addCountChapter(int chapter) {
        countChapters.add(chapter);
    }

    public void addIdeaChapter(int chapter) {
        ideaChapters.add(chapter);
    }
}
