package com.torbedor.iReader.idea;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.idea.bean.ChapterCountData;
import com.torbedor.iReader.idea.bean.IdeaItem2;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import ideadb.IdeaPageDb;

/**
 * The reader's idea manager for one book: it loads a chapter's idea counts per paragraph (with the
 * ideas that come with them, which IdeaPageDb keeps) and answers the counts from them; the
 * subclass says where the server's counts and lists are and how a paragraph's ideas are asked for.
 */
public abstract class BaseIdeaManager<T extends BaseIdea> implements IdeaManager<T> {
    protected BookItem bookItem;
    protected TreeSet bookFiles;
    /** Ideas of the whole book (not by paragraph) are loaded too. */
    protected boolean bookLevelEnabled = true;
    /** The server's counts: chapter, then paragraph rate. */
    protected final ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> remoteCounts =
            new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
    private IdeaChapterParser countRequest;

    public BaseIdeaManager(BookItem book, TreeSet bookFiles) {
        this.bookItem = book;
        this.bookFiles = bookFiles;
    }

    /** Asks the server for the chapter's counts (private ideas too when the reader is signed in). */
    public void loadChapterCounts(final int chapId, final IdeaCacheCallback callback) {
        String user = AccountManager.getInstance().getUserName();
        countRequest = new IdeaChapterParser(bookItem, user.length() > 0);
        countRequest.setCallback(new HttpResponseListenerAdapter<ChapterCountData>() {
            @Override
            public void onSuccess(HttpResult<ChapterCountData> response) {
                remoteCounts.putAll(response.data.getPageCounts());
                IdeaPageDb.getInstance().putIdeas(response.data.getIdeas());
                if (callback != null)
                    callback.onPagesLoaded(true, new ArrayList<Integer>(response.data.getPageCounts().keySet()));
            }

            @Override
            public void onError(int errorNo, String errorMsg) {
                if (callback != null)
                    callback.onPagesLoaded(false, Collections.<Integer>emptyList());
            }
        });
        countRequest.getUrlString(URL.appendURLParam(getNumParagraphUrl() + "bookId=" + bookItem.mBookID + "&chapterId=" + chapId));
    }

    public int getRemoteIdeaCount(int chapId, Double pRate, T newIdea) {
        return countIdeasInMap(remoteCounts, chapId, pRate, newIdea);
    }

    /** The paragraph's ideas kept from the last loads, with the reader's own ones the server does not list yet. */
    public ArrayList<IdeaItem2> getStoredIdeas(int chapId, Double pRate, T newIdea) {
        ArrayList<IdeaItem2> ideas = queryStoredIdeas(chapId, pRate, newIdea);
        ArrayList<IdeaItem2> unsynced = collectUnsyncedIdeas(chapId, pRate, newIdea, ideas);
        if (ideas != null && unsynced != null)
            ideas.addAll(unsynced);
        return ideas;
    }

    public void release() {
        remoteCounts.clear();
        if (countRequest != null)
            countRequest.cancel();
    }

    protected abstract String getNumParagraphUrl();

    protected abstract String getListParagraphUrl();

    protected abstract int countHighlightRemark(int chapId, Double pRate, T newIdea);

    protected abstract int countHighlightPrivateRemark(int chapId, Double pRate, T newIdea);

    protected abstract int countIdeasInMap(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> buffer,
                                           int chapId, Double pRate, T newIdea);

    protected abstract ArrayList<BaseIdea> wrapHighlightAsList(int chapId, Double pRate, T newIdea);

    protected abstract ArrayList<IdeaItem2> queryStoredIdeas(int chapId, Double pRate, T newIdea);

    protected abstract String buildIdeaValue(int chapId, Double pRate, T newIdea, int pn, int size);

    protected abstract String getBookUrl();

    protected abstract ArrayList<IdeaItem2> collectUnsyncedIdeas(int chapId, Double pRate, T newIdea, ArrayList<IdeaItem2> ideas);

    protected abstract boolean hasIdeaValue(int chapId, Double pRate, String ideaValue);
}
