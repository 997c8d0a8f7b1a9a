package com.torbedor.iReader.read.ui;

import java.util.HashMap;

/**
 * Opens the reader's books; it keeps the auto-order choice made on a pay page for each online book
 * until the order is applied to the shelf's database.
 */
public class BookOpener {

    private static final BookOpener instance = new BookOpener();
    private final HashMap<Integer, Boolean> autoOrders = new HashMap<Integer, Boolean>();

    public static BookOpener getInstance() {
        return instance;
    }

    public synchronized void setAutoOrder(int bookId, boolean autoOrder) {
        autoOrders.put(bookId, autoOrder);
    }
}
