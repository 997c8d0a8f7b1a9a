package com.torbedor.iReader.online;

import java.util.HashSet;

/**
 * The online books whose chapter list changed (an order was completed for them): refreshBook marks
 * a book, and the reader fetches a marked book's chapters again before it opens it.
 */
public class OnlineBookManager {

    private static final OnlineBookManager instance = new OnlineBookManager();
    private final HashSet<Integer> refreshing = new HashSet<Integer>();

    public static OnlineBookManager getInstance() {
        return instance;
    }

    public synchronized void refreshBook(int bookId) {
        refreshing.add(bookId);
    }
}
