package com.torbedor.iReader.ui.extension.pop.item;

/**
 * The counts the shelf's pop-up menu rows show; ShelfClassManager keeps the number of shown
 * categories here.
 */
public class PopItemManager {

    private static PopItemManager instance;
    private int shelfCount;

    public static synchronized PopItemManager getInstance() {
        if (instance == null)
            instance = new PopItemManager();
        return instance;
    }

    public void updateShelfCount(Integer count) {
        shelfCount = count.intValue();
    }

    public int getShelfCount() {
        return shelfCount;
    }
}
