package com.torbedor.iReader.bookshelf.ui;

/**
 * Whether the shelf takes taps: off while the bundled books are being put on it
 * (InternalBookManager), on again when the shelf has reloaded them.
 */
public class BookshelfUiHelper {

    private static volatile boolean shelfEnabled = true;

    public static void setShelfEnabled(boolean enabled) {
        shelfEnabled = enabled;
    }

    public static boolean isShelfEnabled() {
        return shelfEnabled;
    }
}
