package com.torbedor.iReader.idea;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.IdeaItem2;

import ideadb.IdeaPageDb;

import java.util.ArrayList;

/**
 * A page of a paragraph's ideas reached the loader: the first page is kept (IdeaPageDb) with the
 * reader's own public ideas the server does not list yet; without an answer, the kept ideas are
 * given instead.
 */
class IdeaRequestCallback extends HttpResponseListenerAdapter<ArrayList<IdeaItem2>> {
    final IdeaListLoader loader;
    final int chapId;
    final Double pRate;
    final BookHighLight newIdea;
    final int pn;
    final int size;
    final IdeaManager.IdeaSyncCallback callback;

    IdeaRequestCallback(IdeaListLoader loader, int chapId, Double pRate, BookHighLight newIdea, int pn, int size,
                        IdeaManager.IdeaSyncCallback callback) {
        this.loader = loader;
        this.chapId = chapId;
        this.pRate = pRate;
        this.newIdea = newIdea;
        this.pn = pn;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpResult<ArrayList<IdeaItem2>> response) {
        ArrayList<IdeaItem2> ideas = response.data;
        int total = loader.currentRequest != null ? loader.currentRequest.total : ideas.size();
        if (pn == 1) {
            IdeaPageDb.getInstance().putIdeas(ideas);
            ArrayList<IdeaItem2> unsynced = loader.collectUnsyncedIdeas(chapId, pRate, newIdea, ideas);
            if (unsynced != null)
                ideas.addAll(unsynced);
        }
        loader.ideaList = ideas;
        if (callback != null)
            callback.onIdeasLoaded(true, ideas, pn, total, pn * size >= total);
    }

    @Override
    public void onError(int errorNo, String errorMsg) {
        if (callback != null)
            callback.onIdeasLoaded(false, loader.getStoredIdeas(chapId, pRate, newIdea), pn, 0, true);
    }
}
