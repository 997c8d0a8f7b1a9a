package com.torbedor.iReader.bookshelf.Class;

/**
 * The shelf hears from its category panel: a category renamed or removed, and the panel done
 * (after a category was picked, or a tap outside it).
 */
public interface ClassLayoutListener {
    void onClassRenamed(String from, String to);

    void onCurrentClassRenamed(String from, String to);

    void onClassRemoved(String name);

    void onDismiss();
}
