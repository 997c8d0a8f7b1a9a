/*
 * Keeps one book's per-page idea counts in step with a local database, using one background
 * thread. enqueueCache runs on the caller's thread and removes from the in-memory ChapterCountData
 * every page outside the preload window around the current page. The worker thread then writes
 * those pages to the database, reads back the window pages the map lacks, and posts them to the
 * main thread through IdeaCacheUpdateTask. removeCachedPages queues a clear task that deletes the
 * window's pages from both idea tables instead. Tasks run strictly in queue order, and stop
 * interrupts the worker.
 */
package com.torbedor.iReader.idea;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.idea.bean.ChapterCountData;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import ideadb.IdeaDbHelper;
import ideadb.IdeaPageDb;

public class IdeaCacheManager {

    public static int NO_PAGE = -1;
    /**
     * Static and writable, so every instance shares the same window: preloadBefore + preloadAfter
     * + 1 pages, which is 3 with the defaults.
     */
    public static int preloadBefore = 1;
    public static int preloadAfter = 1;
    /**
     * Gates the constructor and both enqueue methods; when false, no thread, queue or handler is
     * created and those fields stay null.
     */
    private boolean enabled = true;
    /**
     * Bound to the main looper, so results from the worker are applied to ChapterCountData on the
     * main thread.
     */
    private Handler mainHandler;
    /**
     * Unbounded queue: add never blocks the caller, and take blocks the worker until a task
     * arrives.
     */
    private LinkedBlockingQueue<CacheTask> taskQueue;
    private IdeaCacheThread cacheThread;
    private BookItem bookItem;

    public IdeaCacheManager(BookItem bookItem) {
        this.bookItem = bookItem;
        if (enabled) {
            mainHandler = new Handler(Looper.getMainLooper());
            taskQueue = new LinkedBlockingQueue<>();
            cacheThread = new IdeaCacheThread();
            cacheThread.setName("IdeaCacheThread");
            // An exception from start is swallowed, and in that case queued tasks are never taken.
            try {
                cacheThread.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Single consumer of taskQueue, so database writes, clears and queries never overlap each
     * other.
     */
    class IdeaCacheThread extends Thread {
        private IdeaCacheThread() {
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // Background priority is set again on every pass of the loop, before waiting
                    // for the next task.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // If the thread is interrupted while waiting here, InterruptedException
                    // reaches the handler below and ends the loop.
                    CacheTask task = taskQueue.take();
                    //当前要查询的页
                    int currentPageIndex = task.pageIndex;
                    boolean fromUser = task.fromUser;
                    IdeaManager.IdeaCacheCallback callback = task.callback;
                    ChapterCountData ideaInfo = task.ideaInfo;
                    // Clear tasks skip indexes at or below 0. With pageIndex 1 and the defaults,
                    // the candidates 0, 1 and 2 give the list [1, 2].
                    if (task.isClear) {
                        List<Integer> pages = new ArrayList<>();
                        for (int pageIndex = currentPageIndex - preloadBefore; pageIndex <= currentPageIndex + preloadAfter; pageIndex++) {
                            if (pageIndex > 0) pages.add(pageIndex);
                        }
                        // Both stores are cleared for the same list. Clear tasks carry no
                        // callback, and nothing is posted for them.
                        IdeaPageDb.getInstance().clearPages(bookItem.mBookID, pages);
                        IdeaDbHelper.getInstance().clearIdeas(bookItem.mBookID, pages);
                        continue;
                    }
                    // Evicted pages are written before the query. Because one thread handles tasks
                    // in order, pages evicted by an earlier request are stored before a later
                    // request reads them back.
                    persistIdeas(task.pages, fromUser);
                    ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> result = queryIdeas(ideaInfo, currentPageIndex, fromUser);
                    // The query result is handed to the main thread, and only there is it merged
                    // into ideaInfo.
                    mainHandler.post(new IdeaCacheUpdateTask(this, result, ideaInfo, callback));//当前页和上一页和下一页相关数据加入缓存
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike enqueueCache, this does not check the idea switch. The worker clears the pages around
     * pageIndex and posts nothing back.
     */
    public void removeCachedPages(int pageIndex) {
        if (enabled) {
            CacheTask task = new CacheTask();
            task.pageIndex = pageIndex; // current page index
            task.requestTime = System.currentTimeMillis(); // for recording request time
            task.isClear = true;
            taskQueue.add(task);
        }
    }

    /**
     * Returns without queuing if the idea switch is off or ideaInfo has no page map.
     * takePagesOutside shrinks ideaInfo's map right away on this thread, and the removed pages
     * travel in the task for the worker to persist.
     */
    public void enqueueCache(ChapterCountData ideaInfo, int pageIndex, boolean fromUser,
                             IdeaManager.IdeaCacheCallback callback) {
        boolean isIdeaSwitchOn = SPHelper.getInstance().isIdeaSwitchOn();
        if (enabled && isIdeaSwitchOn) {
            if (ideaInfo == null || ideaInfo.getPageCounts() == null) return;
            CacheTask task = new CacheTask();
            task.pageIndex = pageIndex; // current page index
            task.fromUser = fromUser;
            task.callback = callback;
            task.requestTime = System.currentTimeMillis(); // for recording request time
            task.ideaInfo = ideaInfo;
            task.pages = takePagesOutside(ideaInfo, pageIndex);
            taskQueue.add(task);
        }
    }

    /**
     * The worker ends at its next wait on the queue. Tasks still queued are not run.
     */
    public void stop() {
        if (cacheThread != null) {
            cacheThread.interrupt();
        }
    }

    /**
     * Removes from ideaInfo's map every page whose offset d from pageIndex fails -preloadBefore <=
     * d <= preloadAfter, and returns those pages. With both values at 1, the current page and its
     * two neighbours stay in the map.
     */
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> takePagesOutside(ChapterCountData ideaInfo, int pageIndex) {
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> pages = null;
        if (ideaInfo == null || ideaInfo.getPageCounts() == null) {
            return null;
        }
        pages = new ConcurrentHashMap<>();
        Iterator<Integer> it = ideaInfo.getPageCounts().keySet().iterator();
        while (it.hasNext()) {
            int thisPage = it.next();

            int diff = thisPage - pageIndex; // for removing ideas out of preload area
            // Example: with pageIndex 5 and pages 3 to 7, the diffs are -2 to 2, so pages 3 and 7
            // are moved out and 4, 5 and 6 stay.
            if (diff <= preloadAfter && diff >= -preloadBefore) {
                continue;
            }
            pages.put(thisPage, ideaInfo.getPageCounts().get(thisPage));
            // Removing through the key-set iterator deletes the entry from the map that
            // getPageCounts returned, not from a copy.
            it.remove();
        }
        return pages;
    }

    /**
     * For this book and fromUser flag, deletes the stored rows of every given page and then
     * inserts one row per position. A page whose data is null is still in the delete list, so its
     * rows go with no replacement. A null count is stored as 0.
     */
    private void persistIdeas(
            ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> pages, boolean fromUser) {
        if (pages == null || pages.size() == 0) {
            return;
        }
        List<Integer> pageArrayList = new ArrayList<>();
        Iterator<Integer> pageIns = pages.keySet().iterator();
        List<IdeaItem> ideas = new ArrayList<>();
        while (pageIns.hasNext()) {
            int tmpPage = pageIns.next();
            ConcurrentHashMap<Double, Integer> tmpPageData = pages.get(tmpPage);
            pageArrayList.add(tmpPage);
            if (tmpPageData == null) {
                continue;
            }

            Iterator<Double> positionIns = tmpPageData.keySet().iterator();
            while (positionIns.hasNext()) {
                double tmpPos = positionIns.next();
                Integer tmpCount = tmpPageData.get(tmpPos);

                IdeaItem data = new IdeaItem();
                data.bookId = bookItem.mBookID;
                data.pageIndex = tmpPage;
                data.position = tmpPos;
                data.fromUser = fromUser;
                data.count = tmpCount != null ? tmpCount : 0;
                ideas.add(data);
            }
        }

        IdeaDbHelper.getInstance().deleteIdeas(bookItem.mBookID, fromUser, pageArrayList.toArray(new Integer[pageArrayList.size()]));
        IdeaDbHelper.getInstance().insertIdeas(ideas);
    }

    /**
     * Asks the database only for window pages that ideaInfo does not already hold. Example:
     * pageIndex 5 with pages 4 and 5 in the map queries [6]. Here indexes at or below 0 are not
     * filtered out.
     */
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> queryIdeas(ChapterCountData ideaInfo,
                                                                                      int pageIndex, boolean fromUser) {
        ArrayList<Integer> iList = new ArrayList<>();
        for (int i = pageIndex - preloadBefore; i <= pageIndex + preloadAfter; i++) {
            if (!ideaInfo.hasPage(i)) iList.add(i);
        }
        return IdeaDbHelper.getInstance().queryIdeas(bookItem.mBookID, fromUser, iList.toArray(new Integer[iList.size()]));
    }

    /**
     * One queued request. pages holds the evicted pages to persist and is null for clear tasks.
     * isClear selects the clear branch in the worker.
     */
    private class CacheTask {
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> pages;
        int pageIndex;
        long requestTime;
        ChapterCountData ideaInfo;
        IdeaManager.IdeaCacheCallback callback;

        boolean fromUser;
        boolean isClear;
    }
}
