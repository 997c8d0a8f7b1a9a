package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.idea.bean.IdeaItem2;

import java.util.ArrayList;
import java.util.List;

/** What the reader asks of its idea manager: a paragraph's idea count and its ideas, page by page. */
public interface IdeaManager<T extends BaseIdea> {

    /** A page of a paragraph's ideas: the ideas (null when none), the page, the total, and whether it is the last page. */
    interface IdeaSyncCallback {
        void onIdeasLoaded(boolean success, ArrayList<IdeaItem2> ideas, int page, int total, boolean isLast);
    }

    /** The cached counts of these pages are loaded. */
    interface IdeaCacheCallback {
        void onPagesLoaded(boolean success, List<Integer> pages);
    }

    void requestIdeas(int chapId, Double pRate, T newIdea, int pn, int size, String uuids, IdeaSyncCallback callback);

    int calcIdeaCount(int chapId, Double pRate, T newIdea);

    void release();
}
