/*
 * Runs on the main thread after the cache worker posts it, merging the pages loaded from the
 * database into ChapterCountData and then reporting the loaded page indexes to the callback.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.ChapterCountData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class IdeaCacheUpdateTask implements Runnable {
    final IdeaCacheManager.IdeaCacheThread owner;
    final ConcurrentHashMap pages;
    final ChapterCountData ideaInfo;
    final IdeaManager.IdeaCacheCallback callback;

    IdeaCacheUpdateTask(IdeaCacheManager.IdeaCacheThread owner, ConcurrentHashMap pages,
        ChapterCountData ideaInfo, IdeaManager.IdeaCacheCallback callback) {
        this.owner = owner;
        this.pages = pages;
        this.ideaInfo = ideaInfo;
        this.callback = callback;
    }

    public void run() {
        //将加载的相关数据 加入到Map
        if (pages != null && pages.size() > 0) {
            Iterator it = pages.keySet().iterator();
            Integer firstPageIndex = null;
            if (it.hasNext()) {
                firstPageIndex = (Integer) it.next();// first page of adding ideas
            }
            // check if host page existed
            if (ideaInfo.getPageCounts() == null
                || !ideaInfo.getPageCounts().containsKey(firstPageIndex)) {
                ideaInfo.putPageCounts(pages);
            }
        }
        // notify the callback of the loaded pages
        if (pages != null && callback != null) {
            List<Integer> pl = new ArrayList<>();
            Iterator it = pages.keySet().iterator();
            while (it.hasNext()) {
                pl.add((Integer) it.next());
            }
            callback.onPagesLoaded(true, pl);
        }
    }
}
