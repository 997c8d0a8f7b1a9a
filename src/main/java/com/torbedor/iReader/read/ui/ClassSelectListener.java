package com.torbedor.iReader.read.ui;

import bookclass.ClassItem;

/**
 * Told when a category of the reader's category picker is chosen, and when the picker closes.
 */
public interface ClassSelectListener {
    void onSelect(ClassItem item);

    void onClose();
}
